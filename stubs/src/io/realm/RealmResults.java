/*
 * Stand-in for Realm Java's RealmResults: the objects a RealmQuery found, in query order.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> found) {
        super(found);
    }

    public boolean deleteAllFromRealm() {
        Realm.delete(this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
