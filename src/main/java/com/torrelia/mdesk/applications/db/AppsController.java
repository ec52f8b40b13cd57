package com.torrelia.mdesk.applications.db;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.applications.model.Appsmodels;
import com.torrelia.mdesk.applications.model.Streammodels;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Process-wide singleton. Whichever with() overload runs first creates it, and later calls return
 * that same object whatever argument they pass.
 */
public class AppsController {
    //Instance of the realm database
    private final Realm realm;
    //Instance of the Apps
    private static AppsController instance;

    /**
     * The Application argument is not read. The stored Realm always comes from the default
     * configuration on the calling thread.
     */
    public AppsController(Application application) {
        this.realm = Realm.getDefaultInstance();
    }

    //All Controls Reference
    public static AppsController with(Fragment fragment) {
        // Only dereferences the fragment while no instance exists, so the fragment must be
        // attached to an activity on that first call.
        if (instance == null) {
            instance = new AppsController(fragment.getActivity().getApplication());
        }

        return instance;
    }

    public static AppsController with(Activity activity) {
        if (instance == null) {
            instance = new AppsController(activity.getApplication());
        }
        return instance;
    }

    public static AppsController with(Application application) {
        if (instance == null) {
            instance = new AppsController(application);
        }
        return instance;
    }

    /**
     * Returns null until one of the with() overloads has run.
     */
    public static AppsController getInstance() {
        return instance;
    }

    /**
     * Gives a fresh reference to the default Realm for the current thread on every call, not the
     * field kept by the constructor.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    //Refresh the realm instance
    public void refresh() {
        // Acts on the Realm opened in the constructor, which is bound to the thread that created
        // this controller.
        realm.refresh();
    }

    /**
     * Field names go in as strings and must match the Appsmodels field spelling exactly.
     */
    public RealmResults<Appsmodels> getAllapps(String value) {
        return getRealm().where(Appsmodels.class).equalTo("type", value).findAll();
    }
    public RealmResults<Streammodels> getAllstream(String value) {
        //one stream per app name within the domain
        return getRealm().where(Streammodels.class).equalTo("domainname",value).distinct("appName").findAll();
    }
    /**
     * Exact match on both app name and domain; "domainname" is the Streammodels spelling.
     */
    public RealmResults<Streammodels> getAllstreamapps(String appName,String domainname) {
        return getRealm().where(Streammodels.class).equalTo("appName",appName).and().equalTo("domainname",domainname).findAll();
    }






    //All apps Reference
    public void createAllapps(final ArrayList<Appsmodels> allapps) {
        Realm realm = getRealm();
        // Clears every stored app row and inserts the new list in one transaction, so readers
        // never see an empty table and a failed insert keeps the old rows.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Appsmodels.class).findAll().deleteAllFromRealm();
                realm.insert(allapps);
            }
        });
        realm.close();
    }
    //All apps Stream Reference
    public void createAllstream(final ArrayList<Streammodels> allapps) {
        Realm realm = getRealm();
        // Removes streams for every domain, not just those in the incoming list.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Streammodels.class).findAll().deleteAllFromRealm();
                realm.insert(allapps);
            }
        });
        realm.close();
    }
}
