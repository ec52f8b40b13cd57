/*
 * Stores the device list in Realm and lets callers read and change it by status. The values used
 * are "Active", "temp" and everything else. One shared controller is created by the first with()
 * call and holds a Realm opened in its constructor. The status queries and updates run on that
 * Realm. getitem, deletetable and addItem open a fresh default instance through getRealm, and only
 * deletetable and addItem close it. addItem replaces the whole table, after which the status
 * methods move rows between states.
 */
package com.torrelia.mdesk.maintenance.db;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.maintenance.models.Devicemodel;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

public class DevicesController {
    /**
     * Process-wide singleton: the first with() call creates it, and later calls return it whatever
     * argument they pass.
     */
    private static DevicesController instance;
    /**
     * Opened once in the constructor. Realm instances are bound to the thread that opened them, so
     * methods that use this field must run on that thread.
     */
    private final Realm realm;

    /**
     * The application argument is not used; only the default Realm configuration matters.
     */
    public DevicesController(Application application) {
        this.realm = Realm.getDefaultInstance();
    }

    public static DevicesController with(Fragment fragment) {
        if (instance == null) {
            instance = new DevicesController(fragment.getActivity().getApplication());
        }
        return instance;
    }

    public static DevicesController with(Activity activity) {
        if (instance == null) {
            instance = new DevicesController(activity.getApplication());
        }
        return instance;
    }

    public static DevicesController with(Application application) {
        if (instance == null) {
            instance = new DevicesController(application);
        }
        return instance;
    }

    /**
     * Returns null until some with() overload has run.
     */
    public static DevicesController getInstance() {
        return instance;
    }

    public Realm getRealm() {
        // Each call opens another reference-counted default instance. Callers that do not close it
        // keep it open.
        return Realm.getDefaultInstance();
    }

    public void refresh() {
        realm.refresh();
    }

    public RealmResults<Devicemodel> getitem() {
        // Runs on a new instance from getRealm, not on the held one, and returns every device
        // whatever its status.
        return getRealm().where(Devicemodel.class).findAll();
    }
    public RealmResults<Devicemodel> getitemactive() {
        return realm.where(Devicemodel.class).equalTo("status", "Active").findAll();
    }
    public RealmResults<Devicemodel> getitemactivetemp() {
        // Devices whose status is "Active" or "temp".
        return realm.where(Devicemodel.class).equalTo("status", "Active").or().equalTo("status", "temp").findAll();
    }
    public RealmResults<Devicemodel> getitemdeactive() {
        // The complement of getitemactivetemp: devices whose status is neither "Active" nor
        // "temp".
        return realm.where(Devicemodel.class).notEqualTo("status", "Active").and().notEqualTo("status", "temp").findAll();
    }
    public void deletetable(){
        Realm realm = getRealm();
        realm.beginTransaction();
        RealmResults<Devicemodel> devices = realm.where(Devicemodel.class).findAll();
        // Delete all matches
       devices.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Replaces the stored devices in two separate transactions, delete and then insert. Between
     * the two commits, readers on other instances can see an empty table.
     */
    public void addItem(final ArrayList<Devicemodel> alldevices) {
        Realm realm = getRealm();
        realm.beginTransaction();
        RealmResults<Devicemodel> devices = realm.where(Devicemodel.class).findAll();
        // Delete all matches
        devices.deleteAllFromRealm();
        realm.commitTransaction();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(alldevices);
            }
        });
        realm.close();
    }
    /**
     * Changes the status of the first device whose hostname equals servername. With no match
     * nothing is written, and hostname is set to the value it already had.
     */
    public void update(String servername,final String status) {
        RealmQuery<Devicemodel> query1 = realm.where(Devicemodel.class);
        query1.equalTo("hostname", servername);

        final Devicemodel device = query1.findFirst();
        if (device != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    device.setHostname(servername);
                    device.setStatus(status);
                }
            });
        }
    }
    /**
     * Moves every "temp" device to the given status; for example, updatetep("Active") makes all
     * temporary devices active.
     */
    public void updatetep(final String  status){

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Devicemodel> items = realm.where(Devicemodel.class).equalTo("status","temp").findAll();
                for (Devicemodel item : items) {
                    item.setStatus(status);
                }
            }
        });

    }
    /**
     * Sets the same status on every stored device, whatever its current status.
     */
    public void updatetall(final String status){

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Devicemodel> items = realm.where(Devicemodel.class).findAll();
                for (Devicemodel item : items) {
                    item.setStatus(status);
                }
            }
        });

    }

}
