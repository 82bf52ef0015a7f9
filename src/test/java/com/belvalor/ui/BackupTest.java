/*
 * Tests the backup screen end to end from the main menu: saving the Realm file, restoring it,
 * listing and deleting backups, and the tracker hits the flow logs. Each test points the backup
 * storage at a fresh temporary folder through a system property. It also installs a security
 * manager whose exit check throws ExitCalled, so the process exit of a restore becomes an
 * exception the test can catch; the manager is removed after each test. A restore is checked in
 * two steps: expectRestart confirms the exit and a scheduled alarm, and restart then brings the
 * app back so its memos can be read.
 */
package com.belvalor.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends AppHarness {
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    /** Thrown instead of ending the test's process. */
    private static class ExitCalled extends SecurityException {
    }

    @Before
    public void useTemporaryDrive() {
        // Backups land in this folder, whose files the tests count and measure.
        System.setProperty("drive.standin.dir", drive.getRoot().getPath());
        // checkPermission allows everything, so only the exit check changes behaviour.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    private BackupActivity openBackup() {
        // The menu button opens a popup; "Backup" is then tapped inside the latest dialog.
        activity.findViewById(R.id.menu).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Backup");
        // Robolectric does not launch started activities itself, so the backup screen is built
        // from the intent MainActivity started.
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, nextStartedActivity()).setup().get();
        settle();
        return backup;
    }

    /** Runs the main looper until the app ends its process to restart, which must come. */
    private static void expectRestart() {
        try {
            // The exit may surface as ExitCalled itself or wrapped in other exceptions, so the
            // cause chain is searched.
            settle();
            fail("the app did not restart");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (!(cause instanceof ExitCalled) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertTrue(String.valueOf(e), cause instanceof ExitCalled);
        }
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // An alarm must be pending alongside the exit, for the relaunch.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void backupUploadsTheRealmFileAndShowsItsDate() {
        start();
        send("one");
        send("two");
        // Leaving the screen at once, before its folder listing is due, ends nothing.
        activity.findViewById(R.id.menu).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Backup");
        // The first backup screen is paused and stopped right after setup.
        Robolectric.buildActivity(BackupActivity.class, nextStartedActivity()).setup().pause().stop();
        settle();
        BackupActivity backup = openBackup();
        // The restore section stays hidden while no backup exists.
        assertEquals(View.GONE, backup.findViewById(R.id.restore_layout).getVisibility());

        backup.findViewById(R.id.btn_backup).performClick();
        settle();

        assertEquals("Backup finished.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc)).getText().toString());
        File[] files = drive.getRoot().listFiles();
        assertEquals(1, files.length);
        // Each backup is a folder holding a file named data, the same length as default.realm.
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm").length(),
                new File(files[0], "data").length());
        assertEquals(View.VISIBLE, backup.findViewById(R.id.restore_layout).getVisibility());
        // The restore description must contain today's date in this pattern.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(System.currentTimeMillis());
        assertTrue(((TextView) backup.findViewById(R.id.restore_desc)).getText().toString().contains(today));
    }

    @Test
    public void restoreBringsBackTheMemosOfTheBackup() {
        start();
        send("one");
        send("two");
        BackupActivity backup = openBackup();
        backup.findViewById(R.id.btn_backup).performClick();
        settle();
        // This memo comes after the backup, so it must be gone after the restore.
        send("after the backup");

        backup = openBackup();
        backup.findViewById(R.id.btn_restore).performClick();
        // Confirming the dialog starts the restore.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        expectRestart();

        restart();
        assertEquals(asList("one", "two"), shownMessages());
    }

    @Test
    public void backupListShowsDeletesAndRestoresFiles() {
        start();
        send("one");
        BackupActivity backup = openBackup();
        backup.findViewById(R.id.btn_backup).performClick();
        settle();
        send("two");
        backup.findViewById(R.id.btn_backup).performClick();
        settle();
        send("three");

        // The tt view opens the list of backups in RestoreActivity.
        backup.findViewById(R.id.tt).performClick();
        RestoreActivity list = Robolectric.buildActivity(RestoreActivity.class, nextStartedActivity()).setup().get();
        settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.backupList);
        // Two backups were made, so two rows show.
        assertEquals(2, rows.getChildCount());
        assertEquals("pickle_backup.dat", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The size text ends with the byte unit "B".
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.size)).getText().toString().endsWith("B"));

        // The newest backup is deleted; tapping the other restores it.
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        settle();
        assertEquals(1, rows.getChildCount());
        assertEquals(1, drive.getRoot().listFiles().length);
        // Tapping the remaining row restores it, which ends the process as a restore from the
        // backup screen does.
        rows.getChildAt(0).performClick();
        expectRestart();

        restart();
        // Only the first backup, taken after "one", is left, so the restore shows just that memo.
        assertEquals(asList("one"), shownMessages());
    }

    @Test
    public void trackedScreensAndEventsReachTheTracker() {
        start();
        send("one");
        // Opening search is tracked as its own event.
        activity.findViewById(R.id.search).performClick();
        BackupActivity backup = openBackup();
        backup.findViewById(R.id.btn_backup).performClick();
        settle();

        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            hits.add(item.msg);
        }
        // Every hit carries the main screen's name, the backup event included.
        String screen = ", screen=" + MainActivity.class.getName() + "}";
        // The order is the screen view, add, search and then backup; opening the menu and the
        // backup screen adds no hit.
        assertEquals(asList("hit {t=screenview" + screen,
                "hit {t=event, category=main, action=add, label=bottom add button" + screen,
                "hit {t=event, category=main, action=search, label=top right search button" + screen,
                "hit {t=event, category=backup, action=backup, label=backup notes" + screen), hits);
    }
}
