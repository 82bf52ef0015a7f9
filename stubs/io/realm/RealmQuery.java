// Stand-in for Realm Java's io.realm.RealmQuery (the native core does not load on a desktop JVM): conditions on field paths, run against the shared store.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        realm.store.bind(clazz);
    }

    /** The field may be a path through links and lists ("listTag.tag"): any value at its end may match. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return where(fieldName, v -> v instanceof Number number && number.longValue() >= value);
    }

    /** Case-sensitive substring. */
    public RealmQuery<E> contains(String fieldName, String value) {
        return where(fieldName, v -> v instanceof String text && text.contains(value));
    }

    private RealmQuery<E> where(String path, Predicate<Object> test) {
        RealmStore.checkPath(clazz, path);
        filters.add(object -> RealmStore.values(object, path).stream().anyMatch(test));
        return this;
    }

    /** The first match in stored order, or null. */
    public E findFirst() {
        realm.checkOpen();
        List<E> found = realm.store.query(clazz, filters, null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, filters, null, null, true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, filters, fieldName, sortOrder, true);
    }

    /** Empty and not loaded until the main looper runs; then loaded, and its change listeners are called. */
    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        RealmResults<E> results = new RealmResults<>(realm, clazz, filters, fieldName, sortOrder, false);
        Realm.postToMainLooper(results::load);
        return results;
    }
}
