/*
 * Keeps locally stored country, region, device and service records in Realm and reads them back.
 * One shared instance comes from the first call to any with() overload. That instance holds a
 * Realm opened on the constructing thread, which is used by refresh, updatetagsatus and the
 * by-name lookups. The other methods open a default instance through getRealm. The save methods
 * clear a table and then insert the new rows, each in its own transaction, and close their
 * instance. updateDevices merges status and service updates from JSON in an asynchronous
 * transaction and then notifies the registered IBackgroundServiceUpdate. Device reads copy live
 * results into a list grouped by status code.
 */
package com.torrelia.mdesk.devices.db;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.callbacks.IBackgroundServiceUpdate;
import com.torrelia.mdesk.dashboard.model.CountryList;
import com.torrelia.mdesk.devices.model.DeviceDetail;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.Region;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.servicehelper.DBUpdateHelper;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesController {

    /**
     * Created by whichever with() overload runs first. getInstance returns null until then.
     */
    private static DevicesController instance;
    /**
     * Realm instances are confined to the thread that opened them, so methods using this field
     * must run on the constructing thread.
     */
    private final Realm realm;
    /**
     * Notified after updateDevices finishes, or at once when it gets no devices.
     */
    private IBackgroundServiceUpdate iBackgroundServiceUpdate;


    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setiBackgroundServiceUpdate(IBackgroundServiceUpdate iBackgroundServiceUpdate){
        this.iBackgroundServiceUpdate = iBackgroundServiceUpdate;
    }

    // DevicesController constructor
    public DevicesController(Application application) {
        // Opens an instance of the default Realm configuration.
        realm = Realm.getDefaultInstance();
    }


    // Get the instance for a fragment
    public static DevicesController with(Fragment fragment) {
        // The argument matters only on the first call. Later calls return the existing instance
        // whatever they are given.
        if (instance == null) {
            // The fragment must be attached, or getActivity() returns null and this throws.
            instance = new DevicesController(fragment.getActivity().getApplication());
        }
        return instance;
    }

    // Get the instance for an activity
    public static DevicesController with(Activity activity) {
        if (instance == null) {
            instance = new DevicesController(activity.getApplication());
        }
        return instance;
    }

    // Get the instance for the application
    public static DevicesController with(Application application) {
        if (instance == null) {
            instance = new DevicesController(application);
        }
        return instance;
    }

    // Get the instance
    public static DevicesController getInstance() {
        return instance;
    }

    // Get the Realm
    public Realm getRealm() {
        // Every call opens another instance of the default configuration on the current thread.
        // Realm counts these per thread, and the save and delete methods close the one they open.
        return Realm.getDefaultInstance();
    }

    // Refresh the realm istance
    public void refresh() {
        // Moves the field instance to the newest committed data.
        realm.refresh();
    }

    // Country list
    public RealmResults<CountryList> getAllCountryList(){
        // Returns live results that follow later writes.
        return getRealm().where(CountryList.class).findAll();
    }

    public RealmResults<Region> getAllRegionList(String country){
        // Matches any Region whose region field contains the given text as a substring, comparing
        // case-sensitively.
        return getRealm().where(Region.class).contains("region",country).findAll();
    }


    // get device details
    public ArrayList<DeviceDetail> getDeviceDetail(String region,String devicetype){
        ArrayList<DeviceDetail> deviceDetails = new ArrayList<>();
        // Region and device type are compared ignoring case. Results are grouped in the order of
        // status codes "0", "5", "3", "1". For example, devices with statuses 1, 0 and 5 come out
        // as 0, 5, 1. Devices with any other status code are left out.
        RealmResults<DeviceDetail> downDevices = getRealm().where(DeviceDetail.class).equalTo("region",region,Case.INSENSITIVE).and().equalTo("device_type",devicetype,Case.INSENSITIVE).and().equalTo("device_status","0").findAll();
        RealmResults<DeviceDetail> maintenanceDevices = getRealm().where(DeviceDetail.class).equalTo("region",region,Case.INSENSITIVE).and().equalTo("device_type",devicetype,Case.INSENSITIVE).and().equalTo("device_status","5").findAll();
        RealmResults<DeviceDetail> disabledDevices = getRealm().where(DeviceDetail.class).equalTo("region",region,Case.INSENSITIVE).and().equalTo("device_type",devicetype,Case.INSENSITIVE).and().equalTo("device_status","3").findAll();
        RealmResults<DeviceDetail> upDevices = getRealm().where(DeviceDetail.class).equalTo("region",region,Case.INSENSITIVE).and().equalTo("device_type",devicetype,Case.INSENSITIVE).and().equalTo("device_status","1").findAll();
        deviceDetails.addAll(downDevices);
        deviceDetails.addAll(maintenanceDevices);
        deviceDetails.addAll(disabledDevices);
        deviceDetails.addAll(upDevices);
        return deviceDetails;
    }

    // get all device details
    public ArrayList<DeviceDetail> getallDeviceDetail(){
        ArrayList<DeviceDetail> deviceDetails = new ArrayList<>();
        // Same grouping as getDeviceDetail, across all regions and device types.
        RealmResults<DeviceDetail> downDevices = getRealm().where(DeviceDetail.class).equalTo("device_status","0").findAll();
        RealmResults<DeviceDetail> maintenanceDevices = getRealm().where(DeviceDetail.class).equalTo("device_status","5").findAll();
        RealmResults<DeviceDetail> disabledDevices = getRealm().where(DeviceDetail.class).equalTo("device_status","3").findAll();
        RealmResults<DeviceDetail> upDevices = getRealm().where(DeviceDetail.class).equalTo("device_status","1").findAll();
        deviceDetails.addAll(downDevices);
        deviceDetails.addAll(maintenanceDevices);
        deviceDetails.addAll(disabledDevices);
        deviceDetails.addAll(upDevices);
        return deviceDetails;
    }


    // Save the Device country list
    public void createAllCountryList(final ArrayList<CountryList> countryLists) {
        Realm realm = getRealm();
        realm.beginTransaction();
        // The delete commits before the insert starts, so readers can see an empty table between
        // the two. If the insert fails, the table stays empty.
        realm.where(CountryList.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Rows whose primary key already exists are overwritten; the rest are inserted.
                realm.insertOrUpdate(countryLists);
            }
        });
        // Closes the instance this method opened through getRealm.
        realm.close();
    }

    // Save the Device Region List
    public void createAllRegionList(final ArrayList<Region> regionList) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(Region.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(regionList);
            }
        });
        realm.close();
    }


    // Save the device details
    public void createDeviceDetailList(final ArrayList<DeviceDetail> deviceDetails) {
        Realm realm = getRealm();
        realm.beginTransaction();
        // The query result is not used and nothing is deleted. Stored devices stay, and
        // insertOrUpdate merges the new list into them by primary key.
        realm.where(DeviceDetail.class).findAll();
        realm.commitTransaction();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(deviceDetails);
            }
        });
        realm.close();
    }



    public void updatetagsatus(String hostName,boolean status ){
        // Uses the field instance, so this must run on the thread that built the controller.
        RealmQuery<DeviceDetail> query = realm.where(DeviceDetail.class);
        // Exact, case-sensitive host-name match; only the first match is updated.
        query.equalTo("hostName", hostName);
        final DeviceDetail devicetag = query.findFirst();
        if (devicetag != null) {
            realm.executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    // Changes to a managed object must happen inside a write transaction.
                    devicetag.setTag(status);
                }
            });
        }
    }

    // UpdateService the device details
    public void updateDevices(final JSONArray deviceList,
                              final JSONArray serviceList) {
        // A null or empty device list skips the database but still reports success to the
        // listener.
        if(deviceList != null && deviceList.length() > 0) {
            try {
                // This runs on a background thread, and only the realm parameter may be used
                // inside it. OnSuccess is delivered back on the calling thread, which needs a
                // Looper, and closes the Realm that started the transaction.
                final Realm realm = getRealm();
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmList<DeviceDetail> deviceDetailList = new RealmList<>();
                        // Built inside the background transaction, so the JSON parsing also runs
                        // off the calling thread.
                        HashMap<String, DeviceService> servicehashMap = getServiceMap(serviceList);
                        for (int i = 0; i < deviceList.length(); i++) {
                            try {
                                // An entry without a hostName or status throws JSONException. Only
                                // that entry is skipped and the loop continues.
                                String hostname = deviceList.getJSONObject(i).getString("hostName");
                                // Only hosts already stored are updated; unknown host names create
                                // no new device.
                                DeviceDetail deviceDetail = realm.where(DeviceDetail.class).equalTo("hostName", hostname).findFirst();
                                if (deviceDetail != null) {
                                    deviceDetail.setDevice_status(deviceList.getJSONObject(i).getString("status"));

                                    if (servicehashMap.containsKey(deviceDetail.getHostName())) {
                                        RealmList<DeviceService> serviceList = deviceDetail.getServices();
                                        if (serviceList == null){
                                            serviceList = new RealmList<>();
                                        }
                                        // The updated service replaces a stored one with the same
                                        // name; a service the device did not have is added.
                                        DeviceService update = servicehashMap.get(deviceDetail.getHostName());
                                        // Each map value holds exactly one ServiceType, as built
                                        // in getServiceMap, so index 0 is the update.
                                        ServiceType changed = update.getServiceMap().get(0);
                                        boolean replaced = false;
                                        for (DeviceService stored : serviceList) {
                                            for (int k = 0; stored.getServiceMap() != null && k < stored.getServiceMap().size(); k++) {
                                                // Keys are compared ignoring case, and every
                                                // matching entry in every stored service is
                                                // replaced. A null key never matches, so that update
                                                // is always appended.
                                                if (changed.getServiceKey() != null && changed.getServiceKey().equalsIgnoreCase(stored.getServiceMap().get(k).getServiceKey())) {
                                                    stored.getServiceMap().set(k, changed);
                                                    replaced = true;
                                                }
                                            }
                                        }
                                        // Example: a stored service holds "HTTP" and the update
                                        // key is "http", so the entry is replaced in place. An
                                        // update key "SSH" that nothing matches adds the whole
                                        // DeviceService instead.
                                        if (!replaced) {
                                            serviceList.add(update);
                                        }
                                        deviceDetail.setServices(serviceList);
                                    }
                                    deviceDetailList.add(deviceDetail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Writes back every device found above, including those whose services
                        // were not changed.
                        realm.copyToRealmOrUpdate(deviceDetailList);
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Runs on the calling thread, which is where the outer instance was
                        // opened, so it can be closed here.
                        realm.close();
                        if (iBackgroundServiceUpdate != null) {
                            // Only the success path notifies; a failed transaction gives no
                            // callback.
                            iBackgroundServiceUpdate.onBackgroundServiceUpdate(true, DBUpdateHelper.REQ_CONFIG_DELETE_CHANGE);
                        }
                    }
                });
            } catch (Exception e) {
                // Catches errors raised while starting the transaction, for example when the
                // calling thread has no Looper.
                e.printStackTrace();
            }
        }else {
            if (iBackgroundServiceUpdate != null) {
                iBackgroundServiceUpdate.onBackgroundServiceUpdate(true, DBUpdateHelper.REQ_CONFIG_DELETE_CHANGE);
            }
        }
    }

    // Fetch the Service Hash map
    private HashMap<String, DeviceService> getServiceMap (final JSONArray serviceList){
        HashMap<String, DeviceService> servicehashMap = new HashMap<>();
        if (serviceList !=null && serviceList.length() > 0){
            for (int i = 0; i < serviceList.length(); i++) {
                try {
                    JSONObject jsonObject = serviceList.getJSONObject(i);
                    DeviceService deviceService = new DeviceService();
                    // service_check_type, serviceStatus, serviceDesc, servicePort and hostName are
                    // required; a missing one drops that entry. service_type and serviceName are
                    // optional.
                    deviceService.setService_name(jsonObject.getString("service_check_type"));
                    RealmList<ServiceType> serviceTypeList = new RealmList<>();
                    ServiceType serviceType = new ServiceType();
                    if (jsonObject.has("service_type")){
                        serviceType.setService_type(jsonObject.getString("service_type"));
                    }
                    serviceType.setServiceStatus(jsonObject.getString("serviceStatus"));
                    serviceType.setServiceDesc(jsonObject.getString("serviceDesc"));
                    serviceType.setServicePortNo(jsonObject.getString("servicePort"));

                    if (jsonObject.has("serviceName")){
                        serviceType.setServiceKey(jsonObject.getString("serviceName"));
                    }
                    serviceTypeList.add(serviceType);
                    deviceService.setServiceMap(serviceTypeList);
                    // Keyed by host name, so a later entry for the same host replaces an earlier
                    // one. Only one service update per host reaches updateDevices.
                    servicehashMap.put(jsonObject.getString("hostName"), deviceService);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return servicehashMap;
    }


    public void deleteall(){
        // Sets the preference flag first. The five tables are then cleared in one transaction, so
        // all of them are emptied or none is.
        SharedPreferenceUtil.savealldevicecall(true);
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(CountryList.class).findAll().deleteAllFromRealm();
        realm.where(DeviceDetail.class).findAll().deleteAllFromRealm();
        realm.where(DeviceService.class).findAll().deleteAllFromRealm();
        realm.where(Region.class).findAll().deleteAllFromRealm();
        realm.where(ServiceType.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }
    /**
     * Clears only the countries; regions and devices stay.
     */
    public void deleteallcountry(){
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(CountryList.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    public void deleteallregion(){
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(Region.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }
    public void deletealldevices(){
        // Sets the same flag as deleteall and then clears the device and service tables, leaving
        // countries and regions. deletealldevices2 clears the same tables without setting the
        // flag.
        SharedPreferenceUtil.savealldevicecall(true);
        deletealldevices2();
    }


    public void deletealldevices2(){
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(DeviceDetail.class).findAll().deleteAllFromRealm();
        realm.where(DeviceService.class).findAll().deleteAllFromRealm();
        realm.where(ServiceType.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    public RealmResults<CountryList> getcountrybyname(String country){
        // Uses the field instance with an exact, case-sensitive match, so it must run on the
        // constructing thread.
        return realm.where(CountryList.class).equalTo("country",country).findAll();
    }
    public RealmResults<Region> getregionbyname(String region){
        return realm.where(Region.class).equalTo("region",region).findAll();
    }




    public void addorupdatedevice(){
    }
}
