// Stand-in for Realm Java's io.realm.RealmChangeListener (the native core does not load on a desktop JVM): told after a commit changed the Realm.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
