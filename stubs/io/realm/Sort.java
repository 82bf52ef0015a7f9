// Stand-in for Realm Java's io.realm.Sort (the native core does not load on a desktop JVM): the order of a sorted query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
