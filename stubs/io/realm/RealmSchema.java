// Stand-in for Realm Java's io.realm.RealmSchema (the native core does not load on a desktop JVM): the stored classes, by simple name.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The stored class of that name, or null when the file has none. */
    public RealmObjectSchema get(String className) {
        RealmStore.Table table = store.tables.get(className);
        return table == null ? null : new RealmObjectSchema(table);
    }
}
