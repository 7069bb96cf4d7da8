package io.realm;

/**
 * Stand-in for Realm's RealmModel (Realm 0.89 API): marks a class whose objects the Realm
 * stand-in stores.
 */
public interface RealmModel {
}
