/*
 * Reads and writes the dashboard's cached Realm data: surfaces, region map entries, alerts, apps,
 * and the status and availability fields of each device. The with methods hand out a single shared
 * controller, which keeps one Realm opened on the thread that built it. Methods that use that
 * field must run on the same thread. The bulk create methods open their own reference, clear one
 * table, insert the new rows and close the reference again. The update methods apply JSON arrays
 * to matching records, and two of them report to the registered IBackgroundServiceUpdate listener.
 */
package com.torrelia.mdesk.dashboard.db;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.alerts.model.Alerts;
import com.torrelia.mdesk.alerts.model.Apps;
import com.torrelia.mdesk.callbacks.IBackgroundServiceUpdate;
import com.torrelia.mdesk.dashboard.model.AllSurface;
import com.torrelia.mdesk.dashboard.model.MapDevices;
import com.torrelia.mdesk.devices.model.DeviceDetail;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.servicehelper.DBUpdateHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DashboardController {

    /**
     * Set by the first with call and only assigned while null, so the thread of that first call
     * owns the field Realm from then on.
     */
    private static DashboardController instance;
    /**
     * Shared by every user of the singleton, so a later setter call replaces the earlier listener;
     * each call site checks it for null.
     */
    private IBackgroundServiceUpdate iBackgroundServiceUpdate;


    public void setiBackgroundServiceUpdate(IBackgroundServiceUpdate listener) {
        this.iBackgroundServiceUpdate = listener;
    }

    /**
     * A Realm instance is confined to the thread that opened it, so every method reading this
     * field must run on the thread that created the controller.
     */
    private final Realm realm;

    public DashboardController(Application application) {
        // This instance is never closed here, which keeps results and objects obtained through it
        // readable across calls.
        realm = Realm.getDefaultInstance();
    }

    /**
     * The first call creates the instance; later calls return it whatever fragment is passed. On
     * that first call fragment.getActivity() must be non-null, so the fragment has to be attached.
     */
    public static DashboardController with(Fragment fragment) {

        if (instance == null) {
            instance = new DashboardController(fragment.getActivity()
                    .getApplication());
        }
        return instance;
    }

    public static DashboardController with(Activity activity) {

        if (instance == null) {
            instance = new DashboardController(activity.getApplication());
        }
        return instance;
    }

    public static DashboardController with(Application application) {

        if (instance == null) {
            instance = new DashboardController(application);
        }
        return instance;
    }

    /**
     * Each call returns Realm's per-thread cached instance and raises its reference count, so the
     * caller must close it once for each call.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    /**
     * Returns null until one of the with methods has run.
     */
    public static DashboardController getInstance() {
        return instance;
    }

    // Refresh the realm instance
    public void refresh() {
        // Advances the field instance to the newest committed version, so its queries see writes
        // made on other threads.
        realm.refresh();
    }

    /**
     * The Realm opened here is not closed, which keeps the returned live results usable;
     * getAllAlerts and getAllApps work the same way.
     */
    public RealmResults<AllSurface> getAllSurface() {
        Realm realm = getRealm();
        return realm.where(AllSurface.class).findAll();
    }

    // Regions ordered: devices down, then services down, then maintenance, then all healthy
    public ArrayList<MapDevices> getAllMapDevices() {
        // Worst regions come first: a region with 5 devices down precedes one with 2. Each later
        // query requires zero devices down, so no region appears twice.
        RealmQuery<MapDevices> query1 = realm.where(MapDevices.class).greaterThan("total_devices_down", 0);
        RealmResults<MapDevices> down_devices = query1.sort("total_devices_down", Sort.DESCENDING).findAll();

        // A region with 0 down, 3 services down and 4 in maintenance lands here and not in the
        // maintenance group, because the later queries also require zero services down.
        RealmResults<MapDevices> service_down_devices = realm.where(MapDevices.class)
                .equalTo("total_devices_down", 0)
                .greaterThan("total_services_down", 0)
                .sort("total_services_down", Sort.DESCENDING).findAll();

        RealmResults<MapDevices> maintenance_devices = realm.where(MapDevices.class)
                .equalTo("total_devices_down", 0)
                .equalTo("total_services_down", 0)
                .greaterThan("total_device_maintenance", 0)
                .sort("total_device_maintenance", Sort.DESCENDING).findAll();

        // Healthy regions have no sort, so they come in whatever order Realm returns them.
        RealmResults<MapDevices> green_devices = realm.where(MapDevices.class)
                .equalTo("total_devices_down", 0)
                .equalTo("total_services_down", 0)
                .equalTo("total_device_maintenance", 0).findAll();

        // A region with a negative count matches none of the four queries and is left out. The
        // list holds managed objects, which stay readable only on this Realm's thread while the
        // field Realm is open.
        ArrayList<MapDevices> list = new ArrayList<>();
        list.addAll(down_devices);
        list.addAll(service_down_devices);
        list.addAll(maintenance_devices);
        list.addAll(green_devices);
        return list;
    }

    public RealmResults<Alerts> getAllAlerts() {
        Realm realm = getRealm();
        return realm.where(Alerts.class).findAll();
    }

    public RealmResults<Apps> getAllApps() {
        Realm realm = getRealm();
        return realm.where(Apps.class).findAll();
    }

    /**
     * Deletion and insertion are two separate transactions. Other threads can briefly see an empty
     * table, and if the insert throws, the old rows remain deleted.
     */
    public void createAllSurface(final ArrayList<AllSurface> allSurface) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(AllSurface.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(allSurface);
            }
        });
        // Balances the getRealm call above; the field Realm stays open.
        realm.close();
    }

    /**
     * Uses the field Realm, so it must run on the thread that created the controller.
     */
    public void add_surface(final AllSurface allSurface) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(allSurface);
            }
        });
    }

    /**
     * Deletes every surface with that name, then inserts the new one in a second transaction, so a
     * failure in add leaves that name with no surface.
     */
    public void update_surface(AllSurface allSurface) {
        delete_surface(allSurface.getSurfacename());
        add_surface(allSurface);
    }

    public void delete_surface(final String surfacename) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery rQuery = realm.where(AllSurface.class);
                rQuery.equalTo("surfacename", surfacename);
                RealmResults results = rQuery.findAll();
                results.deleteAllFromRealm();
            }
        });
    }

    /**
     * Returns the first match, or null when no surface has that id.
     */
    public AllSurface getSurfaceWithId(String id) {
        return realm.where(AllSurface.class)
                .equalTo("id", id)
                .findFirst();
    }

    /**
     * Uses the same clear-then-insert sequence as createAllSurface, for the region map entries
     * that getAllMapDevices sorts.
     */
    public void createInitialMapDevices(final ArrayList<MapDevices> mapDevices) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(MapDevices.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(mapDevices);
            }
        });
        realm.close();
    }

    /**
     * Replaces every stored alert with the given list, using the same two-transaction sequence.
     */
    public void createAlerts(final ArrayList<Alerts> alerts) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(Alerts.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(alerts);
            }
        });
        realm.close();
    }

    /**
     * Replaces every stored app with the given list in the same way.
     */
    public void createApps(final ArrayList<Apps> apps) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(Apps.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(apps);
            }
        });
        realm.close();
    }

    /**
     * Each matched device is written in its own transaction. An unknown hostName is skipped, and a
     * malformed entry is logged while the loop carries on. A null or empty list reports
     * REQ_REGION_AVAIL to the listener instead.
     */
    public void updateDeviceAvailability(JSONArray list) {
        if (list != null && list.length() > 0) {
            try {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        // Each field read fetches the entry again. A missing key throws
                        // JSONException, which skips only this entry.
                        String hostname = list.getJSONObject(i).getString("hostName");
                        final String availability = list.getJSONObject(i).getString("availability");
                        RealmQuery<DeviceDetail> query = realm.where(DeviceDetail.class);
                        query.equalTo("hostName", hostname);
                        final DeviceDetail deviceDetail = query.findFirst();
                        if (deviceDetail != null) {
                            // The synchronous transaction blocks the calling thread. deviceDetail
                            // came from the field Realm, so this must run on that Realm's thread.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    deviceDetail.setAvailability(availability);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any other exception, such as a Realm error, stops the whole loop; entries
                // written before it stay written.
                e.printStackTrace();
            }
        } else {
            // A non-empty list never notifies the listener; only an empty or null one does.
            if (iBackgroundServiceUpdate != null) {
                iBackgroundServiceUpdate.onBackgroundServiceUpdate(true, DBUpdateHelper.REQ_REGION_AVAIL);
            }
        }
    }

    /**
     * Copies each entry's availability string onto the first map entry with that region, in one
     * transaction per match. Unknown regions and malformed entries are skipped, and no listener is
     * told in either case.
     */
    public void updateRegionAvailability(JSONArray list) {
        if (list != null && list.length() > 0) {
            try {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        String region = list.getJSONObject(i).getString("region");
                        final String availability = list.getJSONObject(i).getString("availability");

                        RealmQuery<MapDevices> query = realm.where(MapDevices.class);
                        query.equalTo("region", region);
                        final MapDevices mapDevices = query.findFirst();
                        if (mapDevices != null) {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    mapDevices.setAvailability(availability);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets device_status on the first device whose hostName matches, one transaction per match,
     * with the same skipping and logging as updateDeviceAvailability.
     */
    public void updateDeviceStatusAvailability(JSONArray list) {
        if (list != null && list.length() > 0) {
            try {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        String hostname = list.getJSONObject(i).getString("hostName");
                        final String status = list.getJSONObject(i).getString("status");
                        RealmQuery<DeviceDetail> query = realm.where(DeviceDetail.class);
                        query.equalTo("hostName", hostname);
                        final DeviceDetail deviceDetail = query.findFirst();
                        if (deviceDetail != null) {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    deviceDetail.setDevice_status(status);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole list is written in one transaction on Realm's background thread. Inside it, only
     * the `realm` passed to execute may be used. The success callback closes the Realm that
     * started it and reports REQ_SERVICE_STATUS_UPDATE on the calling thread.
     */
    public void updateServiceStatusAvailability(final JSONArray list) {
        // A null or empty list does nothing and sends no callback.
        if (list != null && list.length() > 0) {
            try {
                // Opened here so the success callback can close it. executeTransactionAsync needs
                // the calling thread to have a Looper.
                final Realm realm = getRealm();
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (int i = 0; i < list.length(); i++) {
                            try {
                                String hostname = list.getJSONObject(i).getString("hostName");
                                String serviceStatus = list.getJSONObject(i).getString("serviceStatus");
                                String serviceName = list.getJSONObject(i).getString("serviceName");
                                // Only the first device with this hostName is updated.
                                final DeviceDetail deviceDetail = realm.where(DeviceDetail.class).equalTo("hostName", hostname).findFirst();
                                if (deviceDetail != null) {
                                    RealmList<DeviceService> serviceList = deviceDetail.getServices();
                                    if (serviceList != null & serviceList.size() > 0) {
                                        for (int j = 0; j < serviceList.size(); j++) {
                                            RealmList<ServiceType> typeList = serviceList.get(j).getServiceMap();
                                            if (typeList != null && typeList.size() > 0) {
                                                for (int k = 0; k < typeList.size(); k++) {
                                                    ServiceType serviceType = typeList.get(k);
                                                    // The key match ignores case and does not stop at
                                                    // the first hit, so a serviceName of http updates
                                                    // every HTTP or Http entry across all of the
                                                    // device's services.
                                                    if (serviceType.getServiceKey().equalsIgnoreCase(serviceName)) {
                                                        serviceType.setServiceStatus(serviceStatus);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    // No error handler is passed, so a failed transaction produces no callback to
                    // the listener.
                    @Override
                    public void onSuccess() {
                        realm.close();
                        if (iBackgroundServiceUpdate != null) {
                            iBackgroundServiceUpdate.onBackgroundServiceUpdate(true, DBUpdateHelper.REQ_SERVICE_STATUS_UPDATE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One transaction clears surfaces, map entries, alerts and apps together; DeviceDetail records
     * are left as they are.
     */
    public void deleteall() {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(AllSurface.class).findAll().deleteAllFromRealm();
        realm.where(MapDevices.class).findAll().deleteAllFromRealm();
        realm.where(Alerts.class).findAll().deleteAllFromRealm();
        realm.where(Apps.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Clears only the map entries, through a reference opened and closed inside this call.
     */
    public void deleteallmapdevices() {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(MapDevices.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Matches the region exactly and returns every match, possibly none, as live results from the
     * field Realm.
     */
    public RealmResults<MapDevices> getmapdevicesbyname(String value) {
        return realm.where(MapDevices.class).equalTo("region", value).findAll();
    }

}
