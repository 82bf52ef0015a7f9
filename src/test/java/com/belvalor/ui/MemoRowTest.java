/*
 * Robolectric tests of a memo row's actions: swiping a SwipableLayout open to reach edit, copy and
 * delete, long-press dragging to reorder, and opening image memos in the viewer. For an edit, the
 * test builds the ModifyActivity by hand from the intent the row started, because Robolectric does
 * not launch started activities. After sending, it reads Realm Tag and Memo records to check
 * counts, links and types. The image test writes one real and one broken picture file and grants
 * the storage permission. It then polls the main looper until Glide has set a picture before
 * clicking or pinching.
 */
package com.belvalor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.veldavia.pickle.custom.SwipableLayout;
import com.veldavia.pickle.data.model.Tag;
import com.veldavia.pickle.imageviewer.ImageViewerActivity;
import com.veldavia.pickle.util.ThemePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemoRowTest extends AppHarness {

    /**
     * Returns null when no tag has that name, which the orphan checks rely on.
     */
    private static Tag tag(String name) {
        return Realm.getDefaultInstance().where(Tag.class).equalTo("tag", name).findFirst();
    }

    /** Swipes the row open and taps edit; returns the edit screen it opens. */
    private ModifyActivity openEdit(String message) {
        SwipableLayout row = row(message);
        swipeLeft(row);
        // Open, with the bubble moved aside for the buttons.
        assertTrue(row.isOpen() && row.contentsView.getTranslationX() < 0);
        row.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The edit intent identifies the memo by its id in the "id" extra.
        assertEquals(memo(message).getId(), edit.getStringExtra("id"));
        // setup() runs create, start and resume, so the screen is filled from that id.
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, edit).setup().get();
        settle();
        return modify;
    }

    @Test
    public void editRewritesTextAndTagsAndBackLeavesTheMemo() {
        start();
        send("keep #a");
        send("old #a #b");

        ModifyActivity modify = openEdit("old #a #b");
        TextView text = (TextView) modify.findViewById(R.id.am_message);
        assertEquals("old #a #b", text.getText().toString());
        // Drops #a and adds #c; the save must relink tags rather than only rewrite the text.
        text.setText("new #b #c");
        modify.findViewById(R.id.send).performClick();
        settle();

        // The edit screen reports RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertTrue(modify.isFinishing());
        assertEquals(asList("keep #a", "new #b #c"), shownMessages());
        // a keeps only the "keep #a" memo (2 down to 1), b is unchanged at 1, and c is new at 1.
        assertEquals(asList(1, 1, 1), asList(tag("a").getCount(), tag("b").getCount(), tag("c").getCount()));
        assertEquals(asList(memo("new #b #c")), tag("c").getListMemo());

        modify = openEdit("new #b #c");
        ((TextView) modify.findViewById(R.id.am_message)).setText("changed");
        // The back icon discards the typed change: text and tag counts stay as saved.
        modify.findViewById(R.id.iconLeftTop).performClick();
        settle();
        assertTrue(modify.isFinishing());
        assertEquals(asList("keep #a", "new #b #c"), shownMessages());
        assertEquals(1, tag("c").getCount());
    }

    @Test
    public void editRelinksTagsAndDeletesOrphans() {
        start();
        send("one #shared #gone");
        send("two #shared");

        ModifyActivity modify = openEdit("one #shared #gone");
        ((TextView) modify.findViewById(R.id.am_message)).setText("one #shared #shared #fresh");
        modify.findViewById(R.id.send).performClick();
        settle();

        // gone lost its only memo, so the tag record itself is deleted.
        assertNull(tag("gone"));
        assertEquals(2, tag("shared").getCount());
        Tag fresh = tag("fresh");
        assertEquals(asList(memo("one #shared #shared #fresh")), fresh.getListMemo());
        assertEquals(asList(tag("shared"), fresh), memo("one #shared #shared #fresh").getListTag());
    }

    @Test
    public void saveTaskTypeFollowsImageThenPreviewThenVideo() throws Exception {
        String base = serve();
        start();
        send("first");
        send("links " + base + "/og https://youtu.be/abcdefghijk");
        // With both a preview page and a video link, the preview type 2 wins.
        assertEquals(2, memo("links " + base + "/og https://youtu.be/abcdefghijk").getType());

        ModifyActivity modify = openEdit("links " + base + "/og https://youtu.be/abcdefghijk");
        ((TextView) modify.findViewById(R.id.am_message)).setText("links " + base + "/plain https://youtu.be/abcdefghijk");
        modify.findViewById(R.id.send).performClick();
        settle();
        assertEquals(3, memo("links " + base + "/plain https://youtu.be/abcdefghijk").getType());

        modify = openEdit("links " + base + "/plain https://youtu.be/abcdefghijk");
        ((TextView) modify.findViewById(R.id.am_message)).setText("no links");
        modify.findViewById(R.id.send).performClick();
        settle();
        assertEquals(asList(0, 0), asList(memo("no links").getType(), memo("first").getType()));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        start();
        send("first");
        send("copy me #now");

        SwipableLayout row = row("copy me #now");
        swipeLeft(row);
        // The copy button is reached only after the row is swiped open.
        row.findViewById(R.id.copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me #now", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast uses a custom view whose txtToast must show exactly this text.
        assertEquals("클립보드에 복사 완료", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText());
    }

    @Test
    public void deleteRemovesTheMemoAndOrphanTagsAndShiftsPriorities() {
        start();
        send("zero #kept");
        send("one #kept #lonely");
        send("two");
        send("three");

        SwipableLayout row = row("one #kept #lonely");
        swipeLeft(row);
        row.findViewById(R.id.trash).performClick();
        // The function buttons hide at once on the trash click, before pending work runs.
        assertEquals(View.GONE, row.functionView.getVisibility());
        settle();

        assertEquals(asList("zero #kept", "two", "three"), shownMessages());
        // The collapsed row is bound again to another memo: it shows that memo, closed.
        for (String message : shownMessages()) {
            // Each visible row must have height, be closed and have its bubble back at 0, so a
            // recycled row keeps no open state.
            assertTrue(row(message).getHeight() > 0 && row(message).contentsView.getTranslationX() == 0 && !row(message).isOpen());
        }
        assertNull(memo("one #kept #lonely"));
        assertNull(tag("lonely"));
        assertEquals(asList(memo("zero #kept")), tag("kept").getListMemo());
        // Priorities 0, 2, 3 close the gap to 0, 1, 2.
        assertEquals(asList(0, 1, 2), asList(memo("zero #kept").getPriority(), memo("two").getPriority(), memo("three").getPriority()));
    }

    @Test
    public void longPressDragSwapsPrioritiesAndTheOrderIsKept() {
        start();
        send("first");
        send("second");
        send("third");

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.memoList);
        View first = row("first");
        // Every event in the gesture shares this down time.
        long t = SystemClock.uptimeMillis();
        float x = first.getWidth() / 2f;
        // getTop is relative to the list, so (x, y) is the centre of the first row in list
        // coordinates.
        float y = first.getTop() + first.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting 100 ms past the long-press timeout lets the long press start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Six quarter-row steps move the finger from 0.5 to 2 row heights. It passes the second
        // row's middle at 1.5 but not the third's at 2.5, so exactly one swap happens.
        float step = first.getHeight() / 4f;
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * i, 0));
            // Idling 20 ms after each move lets the drag handling run before the next event.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + step * 6, 0));
        settle();

        assertEquals(asList("second", "first", "third"), shownMessages());
        assertEquals(asList(0, 1, 2), asList(memo("second").getPriority(), memo("first").getPriority(), memo("third").getPriority()));
        // After a restart the swapped order is read back from the saved priorities.
        restart();
        assertEquals(asList("second", "first", "third"), shownMessages());
    }

    /** Runs the main looper until Glide has set the loaded picture, alone or fading in over its thumbnail (fitted, in the viewer). */
    private static void awaitPicture(ImageView view) throws InterruptedException {
        // Up to 100 tries of 50 ms each, about 5 seconds; settle() runs Glide's main-thread
        // callbacks.
        for (int i = 0; i < 100 && !hasPicture(view); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(hasPicture(view));
    }

    private static boolean hasPicture(ImageView view) {
        return view.getDrawable() instanceof GlideDrawable || view.getDrawable() instanceof TransitionDrawable || view.getScaleType() == ImageView.ScaleType.MATRIX;
    }

    /** Two fingers spreading from 250 px apart to 1000 px apart. */
    private static void pinchOut(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 250));
        // Second finger down: pointer index 1 is shifted into the action.
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 250));
        // Fifteen moves widen the gap from 300 to 1000 px in 50 px steps.
        for (int span = 300; span <= 1000; span += 50) {
            view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 2, span));
        }
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 1000));
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_UP, 1, 1000));
    }

    /**
     * Places the fingers at y 300 around x 180: finger 0 at 180 - span/2 and finger 1 at 180 +
     * span/2, so their distance is span. For example, span 250 gives 55 and 305. With one finger
     * only the left position is used.
     */
    private static MotionEvent pinch(long downTime, int action, int fingers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 180 + (i == 0 ? -span : span) / 2;
            coords[i].y = 300;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the horizontal scale from the image matrix, which changes as the picture zooms.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void imageMemoOpensTheViewerAtItsPageAfterPermission() throws Exception {
        ThemePrefs.saveBooleanPref(RuntimeEnvironment.getApplication(), "sortedByPos", true);
        store("sea #trip", 0, 1000);
        store("text", 1, 2000);
        store("hill", 2, 3000);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (String message : new String[]{"sea #trip", "hill"}) {
            // Names files by message length (9.png and 4.png) so the two memos get separate files.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), message.length() + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                if (message.equals("hill")) {
                    Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    // Writes text bytes into the first file so it cannot decode as a picture.
                    out.write("no picture".getBytes());
                }
            }
            memo(message).setType(1);
            memo(message).setImage(photo.getPath());
        }
        realm.commitTransaction();

        start();
        // start() asks for a permission with request code 100; until it is granted the hill row
        // shows the CENTER scale type.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(ImageView.ScaleType.CENTER, ((ImageView) row("hill").findViewById(R.id.attachedImage)).getScaleType());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivers the grant under the same request code the screen used.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        ImageView picture = (ImageView) row("hill").findViewById(R.id.attachedImage);
        awaitPicture(picture);
        picture.performClick();

        Intent open = nextStartedActivity();
        // Only the image memos' texts are passed, in list order; the "text" memo is left out.
        assertEquals(asList("sea #trip", "hill"), open.getStringArrayListExtra("listBody"));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        settle();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        // Two pages, opened on page 1, which is hill's.
        assertEquals(asList(2, 1), asList(pager.getAdapter().getCount(), pager.getCurrentItem()));
        View decor = viewer.getWindow().getDecorView();
        // The viewer shows hill's stored time of 3000 ms in this date pattern.
        assertTrue(find(decor, new SimpleDateFormat("yyyy. M. d. a H:m").format(3000L)) != null);
        Spanned text = (Spanned) ((TextView) find(decor, "sea #trip")).getText();
        ForegroundColorSpan tagColour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The tag "#trip" starts at index 4 and is coloured with the tint of the palette for style
        // "a".
        assertEquals(asList(4, ColorPalette.getColor("a", ColorPalette.tintIndex)), asList(text.getSpanStart(tagColour), tagColour.getForegroundColor()));

        // A file that is no picture shows the placeholder on its page.
        ImageView broken = (ImageView) ((View) find(decor, "sea #trip").getParent().getParent()).findViewById(R.id.imageView);
        for (int i = 0; i < 100 && broken.getScaleType() != ImageView.ScaleType.CENTER; i++) {
            Thread.sleep(50);
            settle();
        }
        assertEquals(ImageView.ScaleType.CENTER, broken.getScaleType());

        // The page's picture zooms with a pinch, up to three times its fitted size.
        View page = (View) find(decor, "hill").getParent().getParent();
        ImageView zoomable = (ImageView) page.findViewById(R.id.imageView);
        awaitPicture(zoomable);
        // The zoom limit is measured against the fitted scale, not against 1.
        float fitted = scale(zoomable);
        pinchOut(zoomable);
        // The fingers spread four times wider, but the zoom stops at three times the fitted scale.
        assertEquals(3 * fitted, scale(zoomable), 0.001f);
    }
}
