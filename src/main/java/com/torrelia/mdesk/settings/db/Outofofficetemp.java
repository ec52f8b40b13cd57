/*
 * Wraps Realm access to out-of-office records behind one process-wide object. The with() overloads
 * create the shared instance on their first call and return it afterwards; getInstance returns
 * null until one of them has run. getitemactive, getitemdate and refresh use the Realm opened in
 * the constructor, while getitem queries a freshly obtained default Realm. deletetable and addItem
 * each open their own Realm, commit their changes and close it.
 */
package com.torrelia.mdesk.settings.db;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.settings.models.Outofofficemodel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class Outofofficetemp {


    private final Realm realm;
    private static Outofofficetemp instance;


    /**
     * The application argument is not used. Realm instances are bound to the thread that opens
     * them, so this field can only be used on the thread that first called with().
     */
    public Outofofficetemp(Application application) {
        realm = Realm.getDefaultInstance();


    }


    public static Outofofficetemp with(Fragment fragment) {

        if (instance == null) {
            // fragment.getActivity() is dereferenced only on the first call, and it must be
            // non-null then.
            instance = new Outofofficetemp(fragment.getActivity().getApplication());
        }
        return instance;
    }

    public static Outofofficetemp with(Activity activity) {
        if (instance == null) {
            instance = new Outofofficetemp(activity.getApplication());
        }
        return instance;
    }

    public static Outofofficetemp with(Application application) {
        if (instance == null) {
            instance = new Outofofficetemp(application);
        }
        return instance;
    }

    public static Outofofficetemp getInstance() {
        return instance;
    }

    public Realm getRealm() {
        // Each call returns a newly obtained reference to the default Realm; deletetable and
        // addItem close the reference they get.
        return Realm.getDefaultInstance();
    }

    public void refresh() {

        realm.refresh();
    }



    public RealmResults<Outofofficemodel> getitem() {
        // The results are live and stay tied to the Realm reference obtained just above.
        return getRealm().where(Outofofficemodel.class).findAll();
    }
    /**
     * The status matches ignoring case, as in getitemdate.
     */
    public RealmResults<Outofofficemodel> getitemactive() {
        return realm.where(Outofofficemodel.class).equalTo("status","Active", Case.INSENSITIVE).findAll();
    }

    /**
     * Year and month are compared as text, so "03" and "3" do not match; the status ignores case.
     */
    public long getitemdate(String year ,String month) {
        return realm.where(Outofofficemodel.class).equalTo("year",year).equalTo("month",month).equalTo("status","active", Case.INSENSITIVE).count();
    }


    public void deletetable() {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(Outofofficemodel.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }


    public void addItem(final ArrayList<Outofofficemodel> outofofficemodels) {
        Realm realm = getRealm();
        realm.beginTransaction();
        // Clearing first makes addItem a full replace: afterwards the table holds exactly the
        // given list, and an empty list leaves it empty.
        realm.where(Outofofficemodel.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // The insert runs as a second, separate transaction, so if it fails the table has already
        // been cleared.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(outofofficemodels);
            }
        });
        realm.close();
    }


}
