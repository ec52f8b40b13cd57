/*
 * Gives one shared object for Realm access to stored tag models. Each with overload creates that
 * object on the first call and returns it after that; the Application argument is not used.
 * getInstance returns null until some with call has run. Queries and writes open the default Realm
 * anew, while refresh acts on the Realm captured at construction.
 */
package com.torrelia.mdesk.tags.db;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.tags.models.Tagsmodels;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class TagsController {

    private static TagsController instance;
    private final Realm realm;

    public TagsController(Application application) {
        realm = Realm.getDefaultInstance();
    }

    public static TagsController with(Fragment fragment) {
        if (instance == null) {
            instance = new TagsController(fragment.getActivity().getApplication());
        }
        return instance;
    }

    public static TagsController with(Activity activity) {
        if (instance == null) {
            instance = new TagsController(activity.getApplication());
        }
        return instance;
    }

    public static TagsController with(Application application) {
        if (instance == null) {
            instance = new TagsController(application);
        }
        return instance;
    }

    public static TagsController getInstance() {
        return instance;
    }

    /**
     * Each call opens a new default Realm reference, and the caller is responsible for closing it.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    public void refresh() {
        realm.refresh();
    }

    /**
     * The results stay tied to a Realm opened here that this method does not close.
     */
    public RealmResults<Tagsmodels> getAlltags() {
        return getRealm().where(Tagsmodels.class).findAll();
    }

    /**
     * Replaces every stored tag. The delete and the insert commit as two separate transactions, so
     * a reader between them sees no tags. The Realm opened for them is closed at the end.
     */
    public void createAlltags(final ArrayList<Tagsmodels> alltags) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.where(Tagsmodels.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                realm.insertOrUpdate(alltags);
            }
        });
        realm.close();
    }

}
