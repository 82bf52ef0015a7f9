/*
 * Runs the main memo screen over one Realm instance opened in onCreate and closed in onDestroy.
 * Every listing goes through showMemos, which swaps the RealmResults the adapter holds and moves
 * the shared change listener onto them. So the search field, the tag filter and the "all" choice
 * each replace the previous query rather than combine with it. Sending reads the input bar and the
 * attachment tag, clears both, and hands the text to MemoSaveTask, which scans links off the main
 * thread and then writes the memo and its tags on the main thread. The dragging flag, set by the
 * reorder callback, holds back list redraws while a row is being moved.
 */
package com.belvalor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavia.pickle.SimplePopupMenu;
import com.veldavia.pickle.custom.PickleEditText;
import com.veldavia.pickle.custom.TagFilterLayout;
import com.veldavia.pickle.data.model.Memo;
import com.veldavia.pickle.data.model.Tag;
import com.veldavia.pickle.googleanalytics.AnalyticsTracker;
import com.veldavia.pickle.googleanalytics.GEvent;
import com.veldavia.pickle.ogtag.OGTag;
import com.veldavia.pickle.ogtag.OGTagManager;
import com.veldavia.pickle.touch.ReorderCallback;
import com.veldavia.pickle.util.ScreenUtils;
import com.veldavia.pickle.util.TextLinkUtils;
import com.veldavia.pickle.util.ThemePrefs;
import com.veldavia.pickle.util.UiHelper;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: every memo as a bubble in priority order, newest at the bottom, with the input bar,
 * the tag filter, the search field and the settings menu.
 */
public class MainActivity extends Activity {
    /**
     * Opened in onCreate and closed in onDestroy; every query on this screen and every write of
     * the save task go through it.
     */
    private Realm realm;
    private MemoAdapter memoAdapter;
    private RecyclerView memoList;
    private PickleEditText messageEdit;
    private PickleEditText searchEdit;
    private View attachImageLayout;
    private ImageView attachedImage;
    private View filterPanel;
    private TagFilterLayout tagFilterLayout;
    private RecyclerView tagList;
    private TagAdapter tagAdapter;
    /**
     * The tag being filtered by, without its "#", or null when all memos are shown; onClickFilter
     * reselects it after the panel is rebuilt.
     */
    private String filterTag;
    /**
     * True from the start to the end of a reorder drag; memoListener reads it to skip redraws.
     */
    private boolean dragging;

    /**
     * One listener shared by each result set that showMemos installs; only the current set holds
     * it, because showMemos removes all listeners from the old set first.
     */
    private final RealmChangeListener<RealmResults<Memo>> memoListener = new RealmChangeListener<RealmResults<Memo>>() {
        @Override
        public void onChange(RealmResults<Memo> element) {
            // A drag moves its rows itself; the list is redrawn when it ends.
            if (!dragging) {
                memoAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView.
        String theme = ThemePrefs.getStyle(this);
        setTheme(ThemePrefs.getThemeResId(theme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        realm = Realm.getDefaultInstance();
        AnalyticsTracker.sendScreen(MainActivity.class.getName());

        // The first load numbers the priorities by time stamp.
        MemoRepository.getInstance().loadMemoList(new ArrayList<Memo>());

        memoList = (RecyclerView) findViewById(R.id.memoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the last row, the memo with the highest priority, pinned at
        // the bottom next to the input bar.
        layoutManager.setStackFromEnd(true);
        memoList.setLayoutManager(layoutManager);
        memoList.addItemDecoration(new TopSpaceDecoration(ScreenUtils.dpToPx(this, 10.0F)));
        // The adapter starts with no results; showMemos below supplies the first set, which is why
        // showMemos checks getMemos for null.
        memoAdapter = new MemoAdapter(this, null);
        memoList.setAdapter(memoAdapter);
        // The callback reports when a drag starts and ends; at the end a full redraw catches up on
        // every change memoListener skipped during the drag.
        new ItemTouchHelper(new ReorderCallback(this, memoAdapter, new ReorderCallback.DragStateListener() {
            @Override
            public void onDragStateChanged(boolean isDragStarted) {
                dragging = isDragStarted;
                if (isDragStarted) {
                    AnalyticsTracker.sendEvent(GEvent.MAIN_MEMO_MOVE);
                } else {
                    memoAdapter.notifyDataSetChanged();
                }
            }
        })).attachToRecyclerView(memoList);
        showMemos(realm.where(Memo.class));

        messageEdit = (PickleEditText) findViewById(R.id.am_message);
        attachImageLayout = findViewById(R.id.attachImageLayout);
        attachedImage = (ImageView) findViewById(R.id.imgAttating);
        // Removing the attachment clears the stored path as well as hiding the preview;
        // onClickSend reads the tag only while the layout is visible.
        findViewById(R.id.deleteImageCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachImageLayout.setTag(null);
                attachImageLayout.setVisibility(View.GONE);
            }
        });

        // Tags, most used first: the bottom list inserts one, the filter panel filters by one.
        final RealmResults<Tag> tags = realm.where(Tag.class).findAllSorted("count", Sort.DESCENDING);
        // Tag counts and new tags from a save reach the bottom list through this listener.
        tags.addChangeListener(new RealmChangeListener<RealmResults<Tag>>() {
            @Override
            public void onChange(RealmResults<Tag> element) {
                tagAdapter.notifyDataSetChanged();
            }
        });
        tagList = (RecyclerView) findViewById(R.id.listTagBottom);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagList.addItemDecoration(new ItemSpacingDecoration(this,
                TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale)));
        // A tap inserts the tag's text at the cursor, so the message is edited in place rather
        // than appended to.
        tagAdapter = new TagAdapter(tags, theme, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text already starts with "#"; the space ends the tag.
                messageEdit.getText().insert(messageEdit.getSelectionStart(), ((TextView) view).getText() + " ");
            }
        });
        tagList.setAdapter(tagAdapter);
        // Called after tagList and tagAdapter are assigned, because the layout listener reads
        // both.
        watchKeyboard(findViewById(R.id.root));

        filterPanel = findViewById(R.id.filterPanel);
        // The filter layout gets the screen width less 20 dp to lay its tags out in, and the same
        // live tag results as the bottom list.
        tagFilterLayout = new TagFilterLayout(this, ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 20.0F), tags);
        tagFilterLayout.setFilterClickListener(new TagFilterLayout.TagClickListener() {
            @Override
            public void onFilterClick(String tag) {
                filterByTag(tag);
            }
        });
        tagFilterLayout.setAllTagClickListener(new TagFilterLayout.AllTagClickListener() {
            @Override
            public void onAllTagClick() {
                // Clearing filterTag keeps onClickFilter from reselecting the old tag the next
                // time the panel opens.
                filterTag = null;
                showMemos(realm.where(Memo.class));
            }
        });
        ((ViewGroup) filterPanel).addView(tagFilterLayout);

        searchEdit = (PickleEditText) findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs a fresh substring query over all memos, so a tag filter in force
                // is dropped while searching; the highlight is given the same text.
                memoAdapter.setHighlight(1, s.toString());
                showMemos(realm.where(Memo.class).contains("message", s.toString()));
            }
        });

        findViewById(R.id.root).setBackgroundColor(ColorPalette.getColor(theme, ColorPalette.dividerIndex));
        findViewById(R.id.top).setBackgroundColor(ColorPalette.getColor(theme, ColorPalette.backgroundIndex));
        tagList.setBackgroundColor(ColorPalette.getColor(theme, ColorPalette.highlightIndex));
    }

    @Override
    protected void onDestroy() {
        // Detaches memoListener from the current results before the Realm they belong to is
        // closed.
        memoAdapter.getMemos().removeAllChangeListeners();
        realm.close();
        super.onDestroy();
    }

    /**
     * Shows the query's memos in priority order and follows their changes.
     */
    private void showMemos(RealmQuery<Memo> query) {
        // Null only on the first call, from onCreate.
        if (memoAdapter.getMemos() != null) {
            memoAdapter.getMemos().removeAllChangeListeners();
        }
        // Ascending priority puts the lowest priority at the top and the newest save, which gets
        // the highest, at the bottom.
        RealmResults<Memo> memos = query.findAllSorted("priority", Sort.ASCENDING);
        memos.addChangeListener(memoListener);
        memoAdapter.setMemos(memos);
    }

    /**
     * The tag comes without "#"; the query follows each memo's listTag link to the Tag's tag
     * field, while the panel's views carry the "#", hence the prefix when selecting.
     */
    public void filterByTag(String tag) {
        filterTag = tag;
        showMemos(realm.where(Memo.class).equalTo("listTag.tag", tag));
        tagFilterLayout.setTagViewSelected("#" + tag);
    }

    /**
     * The request code comes back to onRequestPermissionsResult, which ignores it and redraws the
     * list whenever the first permission is granted.
     */
    public void requestStoragePermission(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The length check covers an interrupted request, which Android reports with empty result
        // arrays.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            memoAdapter.notifyDataSetChanged();
        }
    }

    public void showYoutubePlayer(String vid) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + vid)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a cancelled edit changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 0: the photo picker of onClickAttach, 1: ModifyActivity saved the memo.
        if (requestCode == 0) {
            Uri uri = data.getData();
            // The file path, not the URI, goes into the layout's tag for the save; the URI only
            // feeds the preview.
            attachImageLayout.setTag(ModifyActivity.getPathFromUri(this, uri));
            attachedImage.setImageURI(uri);
            attachImageLayout.setVisibility(View.VISIBLE);
        } else if (requestCode == 1) {
            // A saved edit changes rows in place, so a redraw is enough.
            memoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The tag list shows while the keyboard is open: more than 200 px of the root hidden below the
     * visible frame, as in ModifyActivity.
     */
    private void watchKeyboard(final View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // For example, a 1920 px root with a visible frame ending at 1100 has 820 px
                // covered and counts as open; a frame ending at 1800 leaves 120, which stays below
                // 200.
                boolean keyboardVisible = rootView.getRootView().getHeight() - r.bottom > 200;
                // INVISIBLE rather than GONE keeps the list's space, and an empty tag set keeps it
                // hidden even with the keyboard open.
                tagList.setVisibility(keyboardVisible && tagAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void onClickAttach(View view) {
        AnalyticsTracker.sendEvent(GEvent.MAIN_BOTTOM_CAMERA);
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 0 is the one onActivityResult treats as a picked photo.
        startActivityForResult(photoPickerIntent, 0);
    }

    public void onClickInsertTag(View view) {
        AnalyticsTracker.sendEvent(GEvent.MAIN_BOTTOM_HASHTAG);
        // The "#" goes in at the cursor, and the keyboard opens so the tag name can be typed
        // straight after it.
        messageEdit.getText().insert(messageEdit.getSelectionStart(), "#");
        UiHelper.showKeyboard(this, messageEdit);
    }

    public void onClickSend(View view) {
        AnalyticsTracker.sendEvent(GEvent.MAIN_BOTTOM_ADD);
        String memoText = messageEdit.getText().toString();
        // A hidden attachment counts as none, even if a path is still in the tag.
        String imagePath = attachImageLayout.getVisibility() == View.VISIBLE ? (String) attachImageLayout.getTag() : null;
        // An empty send saves nothing.
        if (TextUtils.isEmpty(memoText.trim()) && TextUtils.isEmpty(imagePath)) {
            return;
        }
        // The fields are cleared before the task runs; the task keeps its own copies of the text
        // and the path.
        messageEdit.setText("");
        attachImageLayout.setTag(null);
        attachImageLayout.setVisibility(View.GONE);
        new MemoSaveTask(memoText, imagePath).execute();
    }

    public void onClickFilter(View view) {
        AnalyticsTracker.sendEvent(GEvent.MAIN_TOP_FILTER);
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            return;
        }
        // A rebuild selects "all", so the chosen tag is selected again.
        tagFilterLayout.refresh();
        if (filterTag != null) {
            tagFilterLayout.setTagViewSelected("#" + filterTag);
        }
        // Shown only after the rebuild and reselection, so the panel never appears with a stale
        // selection.
        filterPanel.setVisibility(View.VISIBLE);
    }

    public void onClickSearch(View view) {
        AnalyticsTracker.sendEvent(GEvent.MAIN_TOP_SEARCH);
        findViewById(R.id.searchBar).setVisibility(View.VISIBLE);
        UiHelper.showKeyboard(this, searchEdit);
    }

    public void onClickCloseSearch(View view) {
        UiHelper.hideKeyboard(this);
        findViewById(R.id.searchBar).setVisibility(View.GONE);
        // Clearing the text fires afterTextChanged, which re-queries with an empty substring and
        // sets highlight 1 again; the two lines below undo that, so they must come after this one.
        searchEdit.setText("");
        memoAdapter.setHighlight(0, null);
        showMemos(realm.where(Memo.class));
    }

    public void onClickMenu(View view) {
        // Each item dismisses this menu before opening the next step, so only one popup is on
        // screen at a time.
        final SimplePopupMenu menu = new SimplePopupMenu(this);
        menu.addMenu(getString(R.string.menu_theme), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                showThemeMenu();
            }
        });
        menu.addMenu(getString(R.string.menu_font_size), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                showFontMenu();
            }
        });
        menu.addMenu(getString(R.string.backup), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                startActivity(new Intent(MainActivity.this, BackupActivity.class));
            }
        });
        menu.show();
    }

    private void showThemeMenu() {
        final SimplePopupMenu menu = new SimplePopupMenu(this);
        // Eight style keys; each item's text is drawn in that style's background colour as a
        // preview.
        for (final String style : new String[]{"a", "b", "c", "d", "e", "f", "g", "h"}) {
            TextView item = menu.addMenu(getString(R.string.menu_theme) + " " + style.toUpperCase(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    ThemePrefs.saveStyle(MainActivity.this, style);
                    // The event name is built from the upper-cased key, so each key needs a
                    // matching GEvent constant or valueOf throws IllegalArgumentException.
                    AnalyticsTracker.sendEvent(GEvent.valueOf("SETTING_THEME_" + style.toUpperCase()));
                    // Recreating reruns onCreate, which reads the saved style before
                    // setContentView.
                    recreate();
                }
            });
            item.setTextColor(ColorPalette.getColor(style, ColorPalette.backgroundIndex));
        }
        menu.show();
    }

    private void showFontMenu() {
        // The three arrays run in parallel: index i pairs a stored scale key with its label and
        // its event.
        final String[] scales = {"s", "m", "l"};
        final int[] names = {R.string.font_small, R.string.font_middle, R.string.font_large};
        final GEvent[] events = {GEvent.SETTING_FONT_SMALL, GEvent.SETTING_FONT_MIDDLE, GEvent.SETTING_FONT_LARGE};
        final SimplePopupMenu menu = new SimplePopupMenu(this);
        for (int i = 0; i < scales.length; i++) {
            // A final copy of i, because the anonymous listener cannot capture the changing loop
            // variable.
            final int index = i;
            menu.addMenu(getString(names[i]), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    ThemePrefs.saveFontScale(MainActivity.this, scales[index]);
                    AnalyticsTracker.sendEvent(events[index]);
                    // A font change only redraws the rows; unlike a theme change, the activity is
                    // not recreated.
                    memoAdapter.notifyDataSetChanged();
                }
            });
        }
        menu.show();
    }

    /**
     * Scans the links off the main thread, then writes the new memo and its tags, as
     * ModifyActivity's save task does for an edit.
     */
    private class MemoSaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * The fields below are written in doInBackground on the worker thread and read in
         * onPostExecute on the main thread; AsyncTask runs these two in that order.
         */
        private final String memoText;
        private final String imagePath;
        private int type;
        private String ogOriginalUrl;
        private OGTag ogTag;
        private String youtubeVid;
        private String youtubeUrl;

        MemoSaveTask(String memoText, String imagePath) {
            this.memoText = memoText;
            this.imagePath = imagePath;
        }

        @Override
        protected Void doInBackground(Void... args) {
            ArrayList<String> urls = new ArrayList<String>();
            // Fills urls with the links found in the text, in the order extractUrls adds them.
            TextLinkUtils.extractUrls(memoText, urls);
            // The first link with a YouTube id wins; if none has one, the loop ends with
            // youtubeVid null, since it only exits early on a non-null id.
            for (String link : urls) {
                youtubeVid = TextLinkUtils.extractYoutubeId(link);
                if (youtubeVid != null) {
                    youtubeUrl = "http://img.youtube.com/vi/" + youtubeVid + "/hqdefault.jpg";
                    break;
                }
            }
            // The preview is always fetched for the first link, even when a later link was the
            // YouTube one.
            if (urls.size() > 0) {
                ogOriginalUrl = urls.get(0);
                ogTag = OGTagManager.getInstance().getTag(ogOriginalUrl);
            }

            // memo type: 1 attached image, 2 link preview image, 3 youtube, 0 plain text
            if (!TextUtils.isEmpty(imagePath)) {
                // The checks run in this order, so an attached image outranks a link preview,
                // which outranks a YouTube thumbnail; a YouTube link whose page has an og image
                // takes the preview branch.
                type = Memo.TYPE_B;
            } else if (ogTag != null && !TextUtils.isEmpty(ogTag.ogImageUrl)) {
                type = Memo.TYPE_C;
            } else if (youtubeUrl != null) {
                type = Memo.TYPE_D;
            } else {
                type = Memo.TYPE_A;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reading the count and creating the memo in one transaction keeps the count and the
            // new object consistent.
            realm.beginTransaction();
            // With five memos stored, the new one gets priority 5, one past the top when the
            // stored priorities run 0 to 4, so it sorts last.
            int priority = realm.where(Memo.class).findAll().size();
            // A random UUID is the primary key, so two identical messages still become two memos.
            Memo memo = realm.createObject(Memo.class, UUID.randomUUID().toString());
            memo.setMessage(memoText);
            memo.setImage(imagePath);
            memo.setType(type);
            memo.setTimeStamp(new Date());
            memo.setPriority(priority);
            memo.setYoutubeUrl(youtubeUrl);
            memo.setYoutubeVid(youtubeVid);
            if (ogTag != null) {
                memo.setOgDescription(ogTag.ogDescription);
                memo.setOgImageUrl(ogTag.ogImageUrl);
                memo.setOgTitle(ogTag.ogTitle);
                memo.setOgUrl(ogTag.ogUrl);
                memo.setOgOriginalUrl(ogOriginalUrl);
            }

            // Each hashtag becomes a Tag, linked both ways.
            Matcher match = Pattern.compile(Tag.REGEX).matcher(memoText);
            while (match.find()) {
                // Drops the first character of each match, so a match of "#cake" is stored as
                // "cake", the form filterByTag queries by.
                String tagStr = match.group().substring(1);
                // A tag is looked up by name and created only when missing, so each name exists
                // once.
                Tag tag = realm.where(Tag.class).equalTo("tag", tagStr).findFirst();
                if (tag == null) {
                    tag = realm.createObject(Tag.class, tagStr);
                }
                tag.addMemo(memo);
                // The contains check means a hashtag repeated in one message is linked to the memo
                // once.
                if (!memo.getListTag().contains(tag)) {
                    memo.getListTag().add(tag);
                }
            }
            realm.commitTransaction();

            OGTagManager.getInstance().saveToDisk();
            // Scrolls to the last row, where the new memo sorts.
            memoList.scrollToPosition(memoAdapter.getItemCount() - 1);
        }
    }
}
