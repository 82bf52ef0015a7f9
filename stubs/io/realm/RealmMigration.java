// Stand-in for Realm Java's io.realm.RealmMigration (the native core does not load on a desktop JVM): upgrades a file of an older schema version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
