/*
 * Stand-in for Realm Java's Case: whether a string condition of RealmQuery heeds letter case.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
