/*
 * Stand-in for Realm Java's RealmObject: the base of the app's stored models. It holds no state,
 * so Gson and reflection see only the model's own fields.
 */
package io.realm;

public abstract class RealmObject {
}
