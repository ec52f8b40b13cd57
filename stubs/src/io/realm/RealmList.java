/*
 * Stand-in for Realm Java's RealmList: an ordered list of linked model objects.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
