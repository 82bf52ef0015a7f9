// Stand-in for Realm Java's io.realm.RealmObject (the native core does not load on a desktop JVM): base of the model classes; a managed instance is its stored row.
package io.realm;

public abstract class RealmObject {
    RealmStore store;
    boolean deleted;

    /** True for an object not in a Realm; false once deleted or once its store was dropped. */
    public final boolean isValid() {
        return store == null || (!deleted && !store.closed);
    }

    /** Removes the object from the Realm and from every RealmList that holds it. */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        } else if (!isValid()) {
            throw new IllegalStateException("Object malformed: missing object in Realm.");
        } else if (store.writer == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        store.delete(this);
        deleted = true;
    }
}
