/*
 * Stores maintenance entries in Realm and queries them by id or by date range. A singleton is
 * created by the first with() call and holds a Realm opened in its constructor. getAllmaintenance
 * and createAllmaintenance use fresh instances from getRealm. createAllmaintenance wipes the table
 * and then inserts the new list. The date-range queries return matches sorted by their "value"
 * field, highest first.
 */
package com.torrelia.mdesk.maintenance.db;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.maintenance.models.Maintenancemodels;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

public class MaintenanceController {
    /**
     * Created on the first with() call; later arguments are ignored.
     */
    private static MaintenanceController instance;
    private final Realm realm;

    public MaintenanceController(Application application) {
        this.realm = Realm.getDefaultInstance();
    }

    public static MaintenanceController with(Fragment fragment) {
        if (instance == null) {
            instance = new MaintenanceController(fragment.getActivity().getApplication());
        }
        return instance;
    }

    public static MaintenanceController with(Activity activity) {
        if (instance == null) {
            instance = new MaintenanceController(activity.getApplication());
        }
        return instance;
    }

    public static MaintenanceController with(Application application) {
        if (instance == null) {
            instance = new MaintenanceController(application);
        }
        return instance;
    }

    /**
     * Null until a with() overload has been called.
     */
    public static MaintenanceController getInstance() {
        return instance;
    }

    public Realm getRealm() {
        // Opens a new reference-counted default instance on every call.
        return Realm.getDefaultInstance();
    }

    public void refresh() {
        realm.refresh();
    }

    public RealmResults<Maintenancemodels> getAllmaintenance() {
        // Queries on a fresh instance that this method never closes.
        return getRealm().where(Maintenancemodels.class).findAll();
    }

    // Clears the stored entries and inserts the given ones
    public void createAllmaintenance(final ArrayList<Maintenancemodels> allmaintenance) {
        // The delete and the insert commit separately, so there is a moment when the table is
        // empty.
        Realm realm = getRealm();
        realm.beginTransaction();
        RealmResults<Maintenancemodels> devices = realm.where(Maintenancemodels.class).findAll();
        // Delete all matches
        devices.deleteAllFromRealm();
        realm.commitTransaction();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insert(allmaintenance);
            }
        });
        realm.close();
    }

    // Return the element with the specified ID
    public Maintenancemodels getSurfaceWithId(String id) {
        // Returns null when no entry has this id; if several match, the first one found is
        // returned.
        return realm.where(Maintenancemodels.class).equalTo("id", id).findFirst();
    }

    public RealmResults<Maintenancemodels> getmaintenancedate( Date firstDate,Date lastDate) {

        // Both bounds are inclusive. Results come sorted by "value" in descending order, not by
        // date.
        return realm.where(Maintenancemodels.class).between("date", firstDate, lastDate).sort("value", Sort.DESCENDING).findAll();
    }
    /**
     * Takes epoch milliseconds and wraps each one in a Date before comparing.
     */
    public RealmResults<Maintenancemodels> getmaintenancedate2(long  firstDate,long  lastDate) {

        // This has the same inclusive bounds as getmaintenancedate, with the dates passed as
        // longs; the field is a Date, so they are compared as Dates.
        return realm.where(Maintenancemodels.class).greaterThanOrEqualTo("date",new Date(firstDate)).and().lessThanOrEqualTo("date",new Date(lastDate)).sort("value", Sort.DESCENDING).findAll();
    }
}
