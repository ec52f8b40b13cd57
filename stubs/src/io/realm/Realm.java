/*
 * Stand-in for Realm Java (io.realm), which needs its Gradle bytecode transformer and an
 * Android-only native library. An in-memory store of the app's model objects: it keeps them by
 * class, queries them by field name, sorts and deletes them. The models have no primary key, so
 * every insert or update of an object that is not stored yet adds it.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, List<Object>> TABLES = new LinkedHashMap<>();
    private static final Realm DEFAULT = new Realm();

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Begin and commit do nothing, and no write here checks for an open transaction, unlike Realm,
     * which rejects writes made outside one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (TABLES) {
            transaction.execute(this);
        }
    }

    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                executeTransaction(transaction);
                if (onSuccess != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    });
                }
            }
        }, "realm-async").start();
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insertOrUpdate(object);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        insert(objects);
    }

    public void insertOrUpdate(RealmObject object) {
        synchronized (TABLES) {
            List<Object> table = table(object.getClass());
            if (!containsSame(table, object)) {
                table.add(object);
            }
        }
    }

    /**
     * Returns the very objects passed in, not managed copies as Realm does, and needs no primary
     * key, which Realm's method requires.
     */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            insertOrUpdate(object);
            copies.add(object);
        }
        return copies;
    }

    public void refresh() {
    }

    public void close() {
    }

    static List<Object> table(Class<?> clazz) {
        synchronized (TABLES) {
            List<Object> table = TABLES.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                TABLES.put(clazz, table);
            }
            return table;
        }
    }

    static List<Object> snapshot(Class<?> clazz) {
        synchronized (TABLES) {
            return new ArrayList<>(table(clazz));
        }
    }

    static void delete(Collection<?> objects) {
        synchronized (TABLES) {
            for (Object object : objects) {
                List<Object> table = table(object.getClass());
                for (int i = table.size() - 1; i >= 0; i--) {
                    if (table.get(i) == object) {
                        table.remove(i);
                    }
                }
            }
        }
    }

    private static boolean containsSame(List<Object> table, Object object) {
        for (Object stored : table) {
            if (stored == object) {
                return true;
            }
        }
        return false;
    }
}
