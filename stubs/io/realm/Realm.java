// Stand-in for Realm Java's io.realm.Realm (the native core does not load on a desktop JVM): per-thread, reference-counted handles on one shared store kept in the default configuration's file.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class Realm {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static RealmStore shared;

    final RealmStore store;
    final Set<RealmResults<?>> listened = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Thread thread = Thread.currentThread();
    private int handles;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Remembers the app; drops the store in memory, so the next open reads the file again. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        dropStore();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
        dropStore();
    }

    public static synchronized void removeDefaultConfiguration() {
        defaultConfiguration = null;
    }

    /** This thread's instance, opening the store (and migrating its file) on first use; each call needs a close(). */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        if (shared == null) {
            shared = RealmStore.open(defaultConfiguration);
        }
        Realm realm = shared.instances.computeIfAbsent(Thread.currentThread(), thread -> new Realm(shared));
        realm.handles++;
        return realm;
    }

    private static void dropStore() {
        if (shared != null) {
            shared.closed = true;
            shared = null;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (store.writer != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writer = this;
    }

    /** Writes the whole store to the file; change listeners run afterwards on the main looper. */
    public void commitTransaction() {
        checkOpen();
        if (store.writer != this) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction.");
        }
        store.commit();
        synchronized (Realm.class) {
            for (Realm realm : store.instances.values()) {
                for (RealmResults<?> results : realm.listened) {
                    postToMainLooper(results::notifyListeners);
                }
            }
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        if (store.writer == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        return store.create(clazz, primaryKeyValue);
    }

    public String getPath() {
        return store.config.file.getAbsolutePath();
    }

    /** Closing the last handle of this thread makes its results invalid and drops an open transaction. */
    public void close() {
        synchronized (Realm.class) {
            if (closed || --handles > 0) {
                return;
            }
            closed = true;
            listened.clear();
            store.instances.remove(thread, this);
            if (store.writer == this) {
                store.writer = null;
            }
        }
    }

    boolean isOpen() {
        return !closed && !store.closed;
    }

    void checkOpen() {
        if (!isOpen()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    static void postToMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
