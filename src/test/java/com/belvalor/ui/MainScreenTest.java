/*
 * Robolectric tests of the main memo screen. Each test either seeds memos in Realm or types and
 * sends them through the inherited AppHarness helpers, then starts the activity. It then checks
 * the list order, the stored Memo and Tag records, the intents started and the view state. Seeded
 * tests turn on the sortedByPos preference and finish their Realm edits before start(), so the
 * screen reads the final fields and orders rows by stored priority. A test that recreates the
 * screen must look up the new activity instance before reading views again.
 */
package com.belvalor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.veldavia.pickle.data.model.Memo;
import com.veldavia.pickle.data.model.Tag;
import com.veldavia.pickle.ogtag.OGTagManager;
import com.veldavia.pickle.util.ThemePrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Relies on the activity field, the ogFetches counter and the helpers start, send, store, memo,
 * row, find, tap, settle and shownMessages, all inherited from AppHarness.
 */
public class MainScreenTest extends AppHarness {
    @Test
    public void startShowsStoredMemosInPriorityOrder() {
        // With sortedByPos on, rows follow the priority argument (0, 1, 2). Sorting by the third
        // argument instead would give second, first, third, so this order is only reached through
        // priority.
        ThemePrefs.saveBooleanPref(RuntimeEnvironment.getApplication(), "sortedByPos", true);
        store("second", 1, 1000);
        store("third", 2, 3000);
        store("first", 0, 2000);

        start();

        assertEquals(asList("first", "second", "third"), shownMessages());
    }

    @Test
    public void sendSavesMemosWithLinkedTagsAndAnEmptySendSavesNothing() {
        start();
        TextView input = (TextView) activity.findViewById(R.id.am_message);
        // Tapping the view labelled "#" under root must put the tag sign into the still empty
        // input.
        tap(activity.findViewById(R.id.root), "#");
        assertEquals("#", input.getText().toString());

        send("buy #milk #food");
        send("more #milk");
        // A blank send must store nothing; the size check below expects exactly two memos.
        send("   ");
        // Empties the field so the tag-list click below is checked against an empty start.
        input.setText("");

        assertEquals(asList("buy #milk #food", "more #milk"), shownMessages());
        Memo first = memo("buy #milk #food");
        Memo second = memo("more #milk");
        // Priorities count up from 0 in send order, and a plain text memo is stored with type 0.
        assertEquals(asList(0, 1, 0), asList(first.getPriority(), second.getPriority(), first.getType()));
        Tag milk = Realm.getDefaultInstance().where(Tag.class).equalTo("tag", "milk").findFirst();
        // Both memos use milk, so its count is 2 and its memo list holds them in send order.
        assertEquals(2, milk.getCount());
        assertEquals(asList(first, second), milk.getListMemo());
        // A memo's tag list keeps the order in which the tags appear in its text.
        assertEquals(asList("milk", "food"), asList(first.getListTag().get(0).getTag(), first.getListTag().get(1).getTag()));
        assertEquals(2, Realm.getDefaultInstance().where(Memo.class).findAll().size());

        // The bottom tag list, most used first, inserts a tag.
        RecyclerView tagList = (RecyclerView) activity.findViewById(R.id.listTagBottom);
        // milk (count 2) outranks food (count 1), so it is the first child.
        assertEquals("#milk", ((TextView) tagList.getChildAt(0)).getText().toString());
        tagList.getChildAt(0).performClick();
        // The inserted tag gets a trailing space so typing can go on after it.
        assertEquals("#milk ", input.getText().toString());
    }

    @Test
    public void sendWithPickedImageSavesImageMemo() throws Exception {
        // A real 40x30 PNG; both fake providers below return streams of this one file.
        final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        send("plain");
        Uri uri = Uri.parse("content://com.belvalor.test.media/images/7");
        // The media provider's cursor answers with the file's path, so the screen can resolve uri
        // to photo.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndex(String columnName) {
                // Index 0 for any column name, so whatever column the screen asks for, getString
                // is reached.
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int columnIndex) {
                return photo.getPath();
            }

            // No-op, so closing the fake cursor after the lookup has no effect.
            @Override
            public void close() {
            }
        });
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        // A provider without the file path column gives no path, and the screen stays.
        Uri cloud = Uri.parse("content://com.belvalor.test.cloud/images/8");
        shadowOf(activity.getContentResolver()).setCursor(cloud, new BaseCursor() {
            @Override
            public int getColumnIndex(String columnName) {
                // -1 reports the path column as absent, which leaves the screen with no file path
                // for this URI.
                return -1;
            }

            @Override
            public int getColumnIndexOrThrow(String columnName) {
                // Throws like a real cursor does for an unknown column, so this lookup route fails
                // too.
                throw new IllegalArgumentException("column '" + columnName + "' does not exist");
            }

            @Override
            public void close() {
            }
        });
        shadowOf(activity.getContentResolver()).registerInputStream(cloud, new FileInputStream(photo));

        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The cloud result yields no path, so no attachment is recorded and the layout's tag stays
        // null.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(cloud));
        assertNull(activity.findViewById(R.id.attachImageLayout).getTag());
        // The media result attaches the picture and shows the attach preview.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attachImageLayout).getVisibility());
        send("my photo");

        assertEquals(asList("plain", "my photo"), shownMessages());
        // Type 1 marks an image memo; its image field holds the path that the cursor gave.
        assertEquals(1, memo("my photo").getType());
        assertEquals(photo.getPath(), memo("my photo").getImage());
        // Sending clears the attachment, so the preview is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.attachImageLayout).getVisibility());
    }

    @Test
    public void sendWithLinksSavesPreviewOrVideoAndCachesThePreview() throws Exception {
        // base is the prefix for the served paths /og, /plain and /pie.png used below.
        String base = serve();
        start();

        send("pie " + base + "/og");
        // Holds both the served /plain link and a short video link; the test expects type 3 with
        // the 11-character id from the youtu.be path.
        send("watch " + base + "/plain https://youtu.be/abcdefghijk");

        Memo preview = memo("pie " + base + "/og");
        // Type 2 stores the page's title, description and image URL, plus the link exactly as
        // typed.
        assertEquals(asList(2, "Pie recipe", "Bake it", base + "/pie.png", base + "/og"), asList(preview.getType(),
                preview.getOgTitle(), preview.getOgDescription(), preview.getOgImageUrl(), preview.getOgOriginalUrl()));
        Memo video = memo("watch " + base + "/plain https://youtu.be/abcdefghijk");
        assertEquals(asList(3, "abcdefghijk"), asList(video.getType(), video.getYoutubeVid()));

        // After a restart the preview comes from the cache file, with no fetch.
        restart();
        // Waits up to 5 seconds for the async refresh callback before reading the manager.
        CountDownLatch loaded = new CountDownLatch(1);
        OGTagManager.getInstance().refreshAsync(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // Snapshot of the fetch counter; getTag must serve from the cache and leave it unchanged.
        int fetches = ogFetches.get();
        assertEquals("Pie recipe", OGTagManager.getInstance().getTag(base + "/og").ogTitle);
        assertEquals(fetches, ogFetches.get());
    }

    @Test
    public void hashtagAndFilterPanelShowOnlyThatTagsMemos() {
        start();
        send("a #x");
        send("b #y");
        send("c #x");

        // Tapping the #y span inside that memo filters the list to memos tagged y.
        tapSpan("b #y", "#y");
        assertEquals(asList("b #y"), shownMessages());

        activity.findViewById(R.id.filter).performClick();
        View panel = activity.findViewById(R.id.filterPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The active filter's entry is drawn white; the checks below show the colour moving to #x.
        assertEquals(Color.WHITE, ((TextView) find(panel, "#y")).getCurrentTextColor());

        // "all" clears the filter and brings back every memo in send order.
        tap(panel, "all");
        assertEquals(asList("a #x", "b #y", "c #x"), shownMessages());
        tap(panel, "#x");
        assertEquals(asList("a #x", "c #x"), shownMessages());
        assertEquals(Color.WHITE, ((TextView) find(panel, "#x")).getCurrentTextColor());
        assertTrue(((TextView) find(panel, "#y")).getCurrentTextColor() != Color.WHITE);
    }

    @Test
    public void searchShowsAndHighlightsMatchesUntilClosed() {
        start();
        send("apple pie");
        send("banana");
        send("apple juice");
        send("Phone (555) 0101");
        send("Learn c++ #code");

        activity.findViewById(R.id.search).performClick();
        TextView searchEdit = activity.findViewById(R.id.searchEdit);
        searchEdit.setText("apple");
        // Each change is followed by settle(), so the list is read after pending work has run.
        settle();
        assertEquals(asList("apple pie", "apple juice"), shownMessages());
        // Only the "apple pie" row is checked: a single highlight covering indexes 0 to 5, end
        // exclusive.
        assertEquals(asList(asList(0, 5)), highlights("apple pie"));

        // The typed text is plain text, not a regex.
        searchEdit.setText("(");
        settle();
        assertEquals(asList("Phone (555) 0101"), shownMessages());
        assertEquals(asList(asList(6, 7)), highlights("Phone (555) 0101"));
        // "c++" also matches literally: indexes 6 to 9 of "Learn c++ #code".
        searchEdit.setText("c++");
        settle();
        assertEquals(asList("Learn c++ #code"), shownMessages());
        assertEquals(asList(asList(6, 9)), highlights("Learn c++ #code"));

        activity.findViewById(R.id.closeSearch).performClick();
        settle();
        assertEquals(asList("apple pie", "banana", "apple juice", "Phone (555) 0101", "Learn c++ #code"),
                shownMessages());
        // Closing the search restores every memo and removes every highlight span.
        assertEquals(asList(), highlights("apple pie"));
    }

    /**
     * Returns [start, end) of each BackgroundColorSpan on the row's text; an empty list means
     * nothing is highlighted. The cast assumes that the row's text is Spanned.
     */
    private List<List<Integer>> highlights(String message) {
        Spanned shown = (Spanned) ((TextView) find(activity.findViewById(R.id.memoList), message)).getText();
        List<List<Integer>> ranges = new ArrayList<>();
        for (BackgroundColorSpan span : shown.getSpans(0, shown.length(), BackgroundColorSpan.class)) {
            ranges.add(asList(shown.getSpanStart(span), shown.getSpanEnd(span)));
        }
        return ranges;
    }

    @Test
    public void tappedLinkAndPreviewOpenTheirUrls() {
        // Priority order puts the link memo first and the preview memo second.
        ThemePrefs.saveBooleanPref(RuntimeEnvironment.getApplication(), "sortedByPos", true);
        store("see http://example.com/a", 0, 1000);
        store("a preview", 1, 2000);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        memo("a preview").setType(2);
        memo("a preview").setOgOriginalUrl("http://example.com/original");
        // ogUrl differs from ogOriginalUrl so the test can show which one the preview opens.
        memo("a preview").setOgUrl("http://example.com/shown");
        realm.commitTransaction();
        start();

        tapSpan("see http://example.com/a", "http://example.com/a");
        Intent link = nextStartedActivity();
        assertEquals(asList(Intent.ACTION_VIEW, "http://example.com/a"), asList(link.getAction(), link.getDataString()));

        // Only the preview memo has an ogtag_layout, so findViewById reaches that row.
        activity.findViewById(R.id.ogtag_layout).performClick();
        Intent preview = nextStartedActivity();
        // The preview opens the original link, not ogUrl.
        assertEquals(asList(Intent.ACTION_VIEW, "http://example.com/original"), asList(preview.getAction(), preview.getDataString()));
    }

    @Test
    public void videoThumbnailOpensTheVideo() {
        ThemePrefs.saveBooleanPref(RuntimeEnvironment.getApplication(), "sortedByPos", true);
        store("text", 0, 1000);
        store("a video", 1, 2000);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        memo("a video").setType(3);
        memo("a video").setYoutubeVid("abcdefghijk");
        memo("a video").setYoutubeUrl("http://img.youtube.com/vi/abcdefghijk/hqdefault.jpg");
        realm.commitTransaction();
        start();

        // The thumbnail opens a watch URL built from the video id, not the stored thumbnail URL.
        activity.findViewById(R.id.yotubeThumb).performClick();

        Intent video = nextStartedActivity();
        assertEquals(asList(Intent.ACTION_VIEW, "https://www.youtube.com/watch?v=abcdefghijk"),
                asList(video.getAction(), video.getDataString()));
    }

    @Test
    public void menuSetsThemeAndFontSizeAndOpensBackup() {
        start();
        send("one");
        send("two");

        activity.findViewById(R.id.menu).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Font size");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Large");
        TextView message = (TextView) find(activity.findViewById(R.id.memoList), "two");
        // "Large" gives an 18dp text size, converted to pixels for the test display, within 0.01
        // px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics()),
                message.getTextSize(), 0.01f);
        // The choice is stored as the scale code "l".
        assertEquals("l", ThemePrefs.getFontScale(activity));

        // A row's buttons are their icons in the theme's colour, at the icons' size and shape.
        Bitmap icon = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_edit)).getBitmap();
        Bitmap tinted = ((BitmapDrawable) ((ImageView) row("two").findViewById(R.id.edit)).getDrawable()).getBitmap();
        assertEquals(asList(icon.getWidth(), icon.getHeight()), asList(tinted.getWidth(), tinted.getHeight()));
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                assertEquals(Color.alpha(icon.getPixel(x, y)), Color.alpha(tinted.getPixel(x, y)));
            }
        }

        activity.findViewById(R.id.menu).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Theme");
        // Choosing "Theme H" stores the style code "h".
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Theme H");
        assertEquals("h", ThemePrefs.getStyle(activity));
        // The screen is recreated in the new colours.
        activity = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        settle();
        assertEquals(ColorPalette.getColor("h", ColorPalette.backgroundIndex),
                ((ColorDrawable) activity.findViewById(R.id.top).getBackground()).getColor());
        // Memos survive the recreation in the same order.
        assertEquals(asList("one", "two"), shownMessages());

        activity.findViewById(R.id.menu).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Backup");
        // "Backup" starts BackupActivity.
        assertEquals(BackupActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
