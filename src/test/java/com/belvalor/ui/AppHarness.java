/*
 * Base class for the UI tests: each test starts the real launcher activity under Robolectric and
 * drives it through its views, the way a user taps and types. Before each test, AsyncTask work is
 * set to run on the calling thread and the theme and font prefs are reset. serve starts a local
 * HTTP server that gives link previews a page to fetch, and it is stopped after each test. Helpers
 * find views by their text, walk up to a clickable parent or a row, and read rows back in screen
 * order, while store and memo go straight to Realm. settle follows each action, so queued
 * main-looper work has run before anything is read.
 */
package com.belvalor.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veldavia.pickle.custom.SwipableLayout;
import com.veldavia.pickle.data.model.Memo;
import com.veldavia.pickle.util.ThemePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does and reads what its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void resetSettings() {
        // Background work runs inline; the settings caches outlive a test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ThemePrefs.saveStyle(RuntimeEnvironment.getApplication(), "a");
        ThemePrefs.saveFontScale(RuntimeEnvironment.getApplication(), "m");
    }

    private HttpServer server;
    /**
     * Counts requests for /og only, so a test can check how often a preview page was fetched.
     */
    protected final AtomicInteger ogFetches = new AtomicInteger();

    /** Serves /og, a page with og: tags, and /plain, one without, on 127.0.0.1. */
    protected String serve() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back into the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // One handler answers every path; any path other than /og gets the plain page.
        server.createContext("/", exchange -> {
            boolean og = exchange.getRequestURI().getPath().equals("/og");
            if (og) {
                ogFetches.incrementAndGet();
            }
            // The og page points its image and url at this same server, so the preview never
            // leaves 127.0.0.1.
            String head = og
                    ? "<meta property=\"og:title\" content=\"Pie recipe\"><meta property=\"og:description\" content=\"Bake it\">"
                    + "<meta property=\"og:image\" content=\"" + base + "/pie.png\"><meta property=\"og:url\" content=\"" + base + "/og\">"
                    : "<title>plain</title>";
            byte[] page = ("<html><head>" + head + "</head><body></body></html>").getBytes(StandardCharsets.UTF_8);
            // The content length is sent before the body, and close ends the exchange.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return base;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected static Intent nextStartedActivity() {
        // Pops the next intent the app started, so each call sees a different launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the manifest's launcher activity. */
    protected MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest's launcher is no longer MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Ends the activity and the app as a restart does, then starts them again. */
    protected MainActivity restart() {
        // The full pause, stop and destroy path runs onDestroy, which closes the activity's Realm;
        // calling the application's onCreate again then reruns app startup before a fresh activity
        // starts.
        controller.pause().stop().destroy();
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
        return start();
    }

    /** Runs the main looper, frames and animations included, for a second. */
    protected static void settle() {
        // idleFor also moves the clock forward, so delayed posts and animations within that second
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected void send(String text) {
        ((TextView) activity.findViewById(R.id.am_message)).setText(text);
        activity.findViewById(R.id.send).performClick();
        settle();
    }

    /** The messages of the rows on screen, top to bottom. */
    protected List<String> shownMessages() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.memoList);
        List<String> messages = new ArrayList<>();
        // Only attached children count, so rows scrolled off screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            messages.add(((TextView) list.getChildAt(i).findViewById(R.id.message)).getText().toString());
        }
        return messages;
    }

    /** Stores a memo straight into Realm, as an earlier run of the app left it. */
    protected static void store(String message, int priority, long timeStamp) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The message is the primary key here, so two stored memos need different messages.
        Memo memo = realm.createObject(Memo.class, message);
        memo.setMessage(message);
        memo.setPriority(priority);
        memo.setTimeStamp(new Date(timeStamp));
        realm.commitTransaction();
        realm.close();
    }

    /** Taps the first view showing exactly this text. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the matching text to the nearest ancestor that has a click listener, because
        // labels inside rows and menus often have none.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first search in child order, returning the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the link or hashtag span over this text in a memo's message, as LinkMovementMethod does. */
    protected void tapSpan(String message, String spanText) {
        TextView view = (TextView) find(activity.findViewById(R.id.memoList), message);
        Spanned text = (Spanned) view.getText();
        // Uses the first occurrence of spanText, which must appear in the message.
        int start = message.indexOf(spanText);
        // Takes the first ClickableSpan over that range and calls it directly, skipping touch
        // handling.
        text.getSpans(start, start + spanText.length(), ClickableSpan.class)[0].onClick(view);
        settle();
    }

    /** The row showing this message. */
    protected SwipableLayout row(String message) {
        View view = find(activity.findViewById(R.id.memoList), message);
        // Climbs to the enclosing SwipableLayout, which holds the message view.
        while (!(view instanceof SwipableLayout)) {
            view = (View) view.getParent();
        }
        return (SwipableLayout) view;
    }

    /** Drags a row 250 px to the left as a finger does, which opens its buttons. */
    protected static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        // The finger starts 20 px in from the right edge, at mid-height.
        float x = row.getWidth() - 20;
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 25 px, 10 ms apart, reach x - 250 at 100 ms; the up event 10 ms later lands
        // at the same spot.
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - 25 * i, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 250, y, 0));
        settle();
    }

    protected static Memo memo(String message) {
        return Realm.getDefaultInstance().where(Memo.class).equalTo("message", message).findFirst();
    }
}
