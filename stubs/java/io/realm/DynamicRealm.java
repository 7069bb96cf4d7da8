package io.realm;

/**
 * Stand-in for Realm's DynamicRealm (Realm 0.89 API): handed to RealmMigration.migrate.
 */
public class DynamicRealm {
}
