package com.daltatec.health.core;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * The schema is at version 0, so there is nothing to migrate yet.
 */
public class HealthMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
