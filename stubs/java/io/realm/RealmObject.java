package io.realm;

/**
 * Stand-in for Realm's RealmObject (Realm 0.89 API): base class of the stored model classes.
 */
public abstract class RealmObject implements RealmModel {
}
