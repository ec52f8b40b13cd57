/*
 * Stand-in for Realm Java's RealmQuery: conditions on the fields of one model class, read by
 * field name. Conditions join with AND; or() starts another group of conditions, so
 * a.or().b.c means a OR (b AND c).
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Class<E> clazz;
    private final List<List<Object[]>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;
    private String distinctField;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.add(new ArrayList<Object[]>());
    }

    private RealmQuery<E> add(String field, Condition condition) {
        groups.get(groups.size() - 1).add(new Object[]{field(field), condition});
        return this;
    }

    public RealmQuery<E> equalTo(String field, final Object value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object stored) {
                return compare(stored, value) == 0;
            }
        });
    }

    public RealmQuery<E> equalTo(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object stored) {
                if (stored == null || value == null) {
                    return stored == value;
                }
                return casing == Case.INSENSITIVE ? stored.toString().equalsIgnoreCase(value) : stored.equals(value);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String field, final Object value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object stored) {
                return compare(stored, value) != 0;
            }
        });
    }

    public RealmQuery<E> contains(String field, final String value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object stored) {
                return stored != null && stored.toString().contains(value);
            }
        });
    }

    public RealmQuery<E> between(String field, final Object from, final Object to) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object stored) {
                return stored != null && compare(stored, from) >= 0 && compare(stored, to) <= 0;
            }
        });
    }

    public RealmQuery<E> greaterThan(String field, final Object value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object stored) {
                return stored != null && compare(stored, value) > 0;
            }
        });
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, final Object value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object stored) {
                return stored != null && compare(stored, value) >= 0;
            }
        });
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, final Object value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object stored) {
                return stored != null && compare(stored, value) <= 0;
            }
        });
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Object[]>());
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        field(field);
        sortField = field;
        sortOrder = order;
        return this;
    }

    public RealmQuery<E> distinct(String field) {
        field(field);
        distinctField = field;
        return this;
    }

    public long count() {
        return findAll().size();
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // The result is a fixed list built once from the store at call time, unlike Realm, whose
        // RealmResults are live and update themselves as the stored data changes.
        List<E> found = new ArrayList<>();
        for (Object object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                found.add((E) object);
            }
        }
        if (distinctField != null) {
            Set<Object> seen = new HashSet<>();
            List<E> distinct = new ArrayList<>();
            for (E object : found) {
                if (seen.add(read(object, distinctField))) {
                    distinct.add(object);
                }
            }
            found = distinct;
        }
        if (sortField != null) {
            Comparator<E> comparator = new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    return RealmQuery.compare(read(a, sortField), read(b, sortField));
                }
            };
            Collections.sort(found, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        }
        return new RealmResults<>(found);
    }

    private boolean matches(Object object) {
        for (List<Object[]> group : groups) {
            boolean all = true;
            for (Object[] condition : group) {
                if (!((Condition) condition[1]).matches(read(object, (Field) condition[0]))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private Field field(String name) {
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private Object read(Object object, String name) {
        return read(object, field(name));
    }

    private static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Numbers compare by value, dates by time and strings by text; null sorts first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Date) {
            a = ((Date) a).getTime();
        }
        if (b instanceof Date) {
            b = ((Date) b).getTime();
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        // A value of another type than the field's is compared as text here and simply matches or
        // not, unlike Realm, which rejects a query whose argument type does not fit the field with
        // an IllegalArgumentException.
        return Objects.equals(a, b) ? 0 : a.toString().compareTo(b.toString());
    }
}
