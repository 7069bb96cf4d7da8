package io.realm;

/**
 * Stand-in for Realm's RealmMigration (Realm 0.89 API).
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
