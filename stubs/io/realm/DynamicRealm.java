// Stand-in for Realm Java's io.realm.DynamicRealm (the native core does not load on a desktop JVM): the stored data as seen by a migration.
package io.realm;

public class DynamicRealm {
    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
