// Stand-in for Realm Java's io.realm.RealmResults (the native core does not load on a desktop JVM): live query results that re-run their query after each commit.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters;
    private final String sortField;
    private final Sort sortOrder;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private boolean loaded;
    private List<E> rows = List.of();
    private long seenCommits = -1;

    RealmResults(Realm realm, Class<E> clazz, List<Predicate<Object>> filters, String sortField, Sort sortOrder, boolean loaded) {
        this.realm = realm;
        this.clazz = clazz;
        this.filters = List.copyOf(filters);
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.loaded = loaded;
        if (sortField != null) {
            RealmStore.checkPath(clazz, sortField);
        }
        rows();
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** False once this thread's last handle on the Realm is closed. */
    public boolean isValid() {
        return realm.isOpen();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** New results in that order; these stay as they are. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, filters, fieldName, sortOrder, true);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkOpen();
        listeners.add(listener);
        realm.listened.add(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        realm.listened.remove(this);
    }

    void load() {
        loaded = true;
        notifyListeners();
    }

    void notifyListeners() {
        if (isValid() && loaded) {
            new ArrayList<>(listeners).forEach(listener -> listener.onChange(this));
        }
    }

    /** The query's matches as of the last commit (empty until loaded). */
    private List<E> rows() {
        realm.checkOpen();
        if (loaded && seenCommits != realm.store.commits) {
            rows = realm.store.query(clazz, filters, sortField, sortOrder);
            seenCommits = realm.store.commits;
        }
        return rows;
    }
}
