/*
 * Sets up process-wide state at app start: the default Realm configuration with its schema version
 * and migration, the network and palette helpers, and a static reference to itself. realmConfig
 * stays public so code that removed the default configuration can set it again, and the stored
 * instance lets getTracker build the analytics tracker lazily.
 */
package com.belvalor.ui;

import android.app.Application;

import com.veldavia.pickle.volley.VolleyManager;
import com.veldavia.pickle.ogtag.OGTagManager;
import com.veldavia.pickle.realm.SchemaMigration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MainApplication extends Application {

    private static MainApplication instance;
    private static Tracker tracker;
    public static RealmConfiguration realmConfig;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        Realm.init(this);
        realmConfig = new RealmConfiguration.Builder()
                .migration(new SchemaMigration())
                .schemaVersion(2L)
                .build();
        Realm.setDefaultConfiguration(realmConfig);
        VolleyManager.init(this);
        ColorPalette.initPalettes();
        OGTagManager.getInstance().refresh();
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    public static synchronized Tracker getTracker() {

        if (tracker == null) {
            // Before onCreate has stored the instance there is no context, so null is returned and
            // nothing is cached; a later call tries again.
            if (instance == null) return null;
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(instance);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public static synchronized MainApplication getInstance() {
        return instance;
    }
}
