/*
 * Lets the user edit one stored memo and save it back to Realm. onCreate finds the memo from the
 * "id" intent extra, fills the message field and the image preview, and sets up a horizontal tag
 * list that is shown only while the keyboard is open. The attach layout's view tag holds the
 * current image path. The picker result, the delete circle and the save task all read or clear it,
 * and the layout's visibility decides whether an image is kept. Saving runs MemoSaveTask: it reads
 * the screen on the UI thread, picks the memo type in the background, then updates the memo's tags
 * and fields in one Realm transaction and finishes with RESULT_OK.
 */
package com.belvalor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavia.pickle.custom.PickleEditText;
import com.veldavia.pickle.data.model.Memo;
import com.veldavia.pickle.data.model.Tag;
import com.veldavia.pickle.ogtag.OGTag;
import com.veldavia.pickle.ogtag.OGTagManager;
import com.veldavia.pickle.util.ImageUtils;
import com.veldavia.pickle.util.ScreenUtils;
import com.veldavia.pickle.util.TextLinkUtils;
import com.veldavia.pickle.util.ThemePrefs;
import com.veldavia.pickle.util.UiHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyActivity extends Activity {
    private final int defaultMode = 0;

    // intent data
    private String memoId;
    private int position;

    /**
     * Opened in onCreate and closed in onDestroy; the async tag query from loadTags lives on this
     * instance.
     */
    private Realm realm;
    private Memo memo;
    private PickleEditText messageEdit;

    private View rootView;
    private View topView;
    private ImageView cameraView;
    private ImageView leftTopIcon;
    private ImageView sendView;
    private ImageView attachedImage;
    private View attachImageLayout;
    private ImageView deleteImage;

    // tag
    private RecyclerView tagList;
    private TagAdapter tagAdapter;
    /**
     * Live results sorted by count, highest first; the adapter reads them directly, so they must
     * stay open as long as the list is shown.
     */
    private RealmResults<Tag> tags;

    // Keyboard
    private float thresholdPx;
    private float tileWidth;
    private float openKeyboardHeight; // open keyboard height
    private float closedKeyboardHeight; // close keyboard height
    boolean keyboardVisible = false; //flag that checks if keyboard is visible
    /**
     * Holds the raw height difference from the most recent layout pass, whether or not it counted
     * as a keyboard.
     */
    int lastKeyboardHeight = 0; //last height of keyboard

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply theme setting
        String theme = ThemePrefs.getStyle(ModifyActivity.this);
        int themeId = ThemePrefs.getThemeResId(theme);
        setTheme(themeId);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);

        // Initial realm
        realm = Realm.getDefaultInstance();

        ///GA
        Tracker tracker = MainApplication.getTracker();
        tracker.setScreenName(ModifyActivity.class.getName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        memoId = intent.getStringExtra("id");
        position = intent.getIntExtra("position", 0);

        memo = MemoRepository.getInstance().getMemo(memoId);
        // With no memo for the id, the screen closes before any view is set up; onDestroy still
        // closes the Realm opened above.
        if (memo == null) {
            finish();
            return;
        }

        rootView = findViewById(R.id.root);
        topView = findViewById(R.id.top);
        cameraView = (ImageView) findViewById(R.id.camera);
        leftTopIcon = (ImageView) findViewById(R.id.iconLeftTop);
        sendView = (ImageView) findViewById(R.id.send);
        attachedImage = (ImageView) findViewById(R.id.imgAttating);
        attachImageLayout = findViewById(R.id.attachImageLayout);
        deleteImage = (ImageView) findViewById(R.id.deleteImage);

        View deleteImageCircle = findViewById(R.id.deleteImageCircle);
        deleteImageCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the tag and the visibility makes MemoSaveTask see no image, so the
                // memo is saved with a null image path.
                attachImageLayout.setTag(null);
                attachImageLayout.setVisibility(View.GONE);
            }
        });

        // set image
        attachImageLayout.setTag(memo.getImage());
        if (TextUtils.isEmpty(memo.getImage())) {
            attachImageLayout.setVisibility(View.GONE);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the image size is read, without building the bitmap, so
            // the view can be sized before Glide loads the real image into it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(memo.getImage(), options);
            UiHelper.resizeImageView(attachedImage, options.outWidth, options.outHeight, 100);

            // glide
            Glide.with(this)
                    .load(new File(memo.getImage()))
                    .asBitmap()
                    .centerCrop()
                    .animate(R.anim.anim_fadein)
                    .into(attachedImage);
            attachImageLayout.setVisibility(View.VISIBLE);
        }

        // The locale's layout direction is passed to the spacing decoration so that the tag chips
        // are spaced correctly in right-to-left locales too.
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale);

        // tag
        tags = loadTags();
        tagList = (RecyclerView) findViewById(R.id.listTagBottom);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagList.setHasFixedSize(false);
        tagList.addItemDecoration(new ItemSpacingDecoration(this, layoutDirection));
        // The clicked chip shows "#name" (see TagAdapter.bind), so a tag "work" is inserted at the
        // cursor as "#work " with a trailing space.
        tagAdapter = new TagAdapter(tags, theme, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tagName = ((TextView) view.findViewById(R.id.tag)).getText().toString() + " ";
                // messageEdit is assigned after this listener is built; that works because the
                // field is read only on a click, after onCreate has returned.
                messageEdit.getText().insert(messageEdit.getSelectionStart(), tagName);
            }
        });
        tagList.setAdapter(tagAdapter);

        // Message edit
        messageEdit = (PickleEditText) findViewById(R.id.am_message);
        messageEdit.setText(memo.getMessage());
        // Places the cursor after the last character of the loaded text.
        messageEdit.setSelection(messageEdit.getText().length());

        // applyTheme runs last because it styles messageEdit, tagList and the other views assigned
        // above.
        watchKeyboard(findViewById(R.id.root));
        applyTheme(theme);
    }

    @Override
    protected void onDestroy() {
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 is the one onClickAttach uses. The preview shows the URI directly,
            // while the tag keeps the resolved file path, which may be null, for saving.
            case 0:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String imagePath = getPathFromUri(this, uri);
                    attachedImage.setImageURI(uri);
                    attachImageLayout.setVisibility(View.VISIBLE);
                    attachImageLayout.setTag(imagePath);
                }
                break;
        }
    }

    /**
     * Returns the first row's MediaStore DATA value for the URI, or null when the provider has no
     * such column or no row. The cursor is closed in finally even when the lookup throws.
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        String path = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    private void applyTheme(String style) {
        // Each colour comes from the theme's palette by index; the same palette feeds the tag
        // chips in TagAdapter.
        final int layoutBackgroundColor = ColorPalette.getColor(style, ColorPalette.backgroundIndex);
        final int backgroundColor = ColorPalette.getColor(style, ColorPalette.dividerIndex);
        final int iconColor = ColorPalette.getColor(style, ColorPalette.accentIndex);
        final int textColor = ColorPalette.getColor(style, ColorPalette.shadowIndex);
        final int accentColor = ColorPalette.getColor(style, ColorPalette.highlightIndex);

        // root background
        rootView.setBackgroundColor(backgroundColor);
        topView.setBackgroundColor(layoutBackgroundColor);

        // top
        ImageUtils.setTintedImage(this, leftTopIcon, R.drawable.ic_back, iconColor);
        ((GradientDrawable) deleteImage.getBackground()).setColor(layoutBackgroundColor);

        // bottom
        tagList.setBackgroundColor(accentColor);

        messageEdit.setTextColor(textColor);
        // The cursor takes the top bar's background colour.
        setCursorColor(messageEdit, layoutBackgroundColor);
    }

    public void onClickAttach(View view) {
        // The picked image comes back through onActivityResult with request code 0.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 0);
    }

    public void onClickInsertTag(View view) {
        // Inserts a bare "#" at the cursor; showing the keyboard then triggers the layout
        // listener, which reveals the tag list.
        messageEdit.getText().insert(messageEdit.getSelectionStart(), "#");
        UiHelper.showKeyboard(ModifyActivity.this, messageEdit);
    }

    public void onClickModify(View view) {
        // The keyboard is hidden before saving, because saveMemo finishes the activity.
        UiHelper.hideKeyboard(ModifyActivity.this);

        new MemoSaveTask().execute();
    }

    /**
     * On every layout pass, the root view's height is compared with the bottom of the visible
     * window frame. For example, a root height of 1920 with a frame bottom of 1100 gives a
     * difference of 820, which is over the 200 px limit, so the keyboard counts as open. The
     * keyboardVisible flag means the tag list changes only when the state flips, not on every
     * pass.
     */
    private void watchKeyboard(final View mRootView) {
        thresholdPx = ScreenUtils.dpToPx(this, 300.0F);
        tileWidth = ScreenUtils.getScreenHeight(this) / 3;

        // keyboard open 시 tag list 만 visible
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);

                int heightDiff = mRootView.getRootView().getHeight() - r.bottom;

                lastKeyboardHeight = heightDiff;

                if (heightDiff > 200) {

                    if (!keyboardVisible) {
                        setTagListVisible(true);
                    }

                    keyboardVisible = true;
                    openKeyboardHeight = heightDiff;

                } else {

                    if (keyboardVisible) {
                        setTagListVisible(false);
                    }

                    closedKeyboardHeight = heightDiff;
                    keyboardVisible = false;

                }
            }
        });
    }

    public void onClickBack(View view) {
        UiHelper.hideKeyboard(ModifyActivity.this);
        super.onBackPressed();
    }

    private void setTagListVisible(boolean isVisible) {
        // INVISIBLE, unlike GONE, keeps the list's space in the layout. With no tags loaded, the
        // list stays hidden even while the keyboard is open.
        if (isVisible && tagAdapter.getItemCount() > 0) {
            tagList.setVisibility(View.VISIBLE);
        } else {
            tagList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 커서 색상 변경
     *
     * @param editText  대상 EditText
     * @param drawableColor 변경할 커서 색상
     */
    public static void setCursorColor(EditText editText, int drawableColor) {
        // Get the cursor resource id
        try {
            // Uses reflection to read TextView's cursor drawable resource and its editor's cursor
            // drawable array. It then writes back two copies tinted with SRC_IN, which keeps each
            // drawable's shape and replaces its colour. Any failure is caught and ignored, so the
            // cursor keeps its default look.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(editText);

            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            Context context = editText.getContext();

            // Context.getDrawable(int) is available only from Lollipop onward; older versions go
            // through Resources. This branch also requires the EditText's context to be an
            // Activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawables[0] = ((Activity) context).getDrawable(drawableResId);
                drawables[1] = ((Activity) context).getDrawable(drawableResId);
            } else {
                drawables[0] = context.getResources().getDrawable(drawableResId);
                drawables[1] = context.getResources().getDrawable(drawableResId);
            }

            drawables[0].setColorFilter(drawableColor, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(drawableColor, PorterDuff.Mode.SRC_IN);
            field.set(editor, drawables);
        } catch (Throwable e) {
            // Intentionally empty
        }
    }

    ////////////////////////////////////////////////////////
    // Tag
    ////////////////////////////////////////////////////////
    private RealmResults<Tag> loadTags() {
        // The async query returns results that are empty at first. The change listener refreshes
        // the adapter once they load and again whenever Tag objects change.
        RealmResults<Tag> results = realm.where(Tag.class).findAllSortedAsync("count", Sort.DESCENDING);
        results.addChangeListener(new RealmChangeListener<RealmResults<Tag>>() {
            @Override
            public void onChange(RealmResults<Tag> element) {
                refresh(element);
            }

            public void refresh(RealmResults<Tag> element) {
                tagAdapter.notifyDataSetChanged();
            }
        });
        return results;
    }

    /**
     * Fields are filled in onPreExecute and doInBackground, and saveMemo reads them on the UI
     * thread after the background step ends.
     */
    private class MemoSaveTask extends AsyncTask<String, String, Memo> {
        private int type;
        private String memoText;
        private String imagePath;
        private String ogOriginalUrl;
        private OGTag ogTag;
        private boolean hasImage;
        private String youtubeVid;
        private String youtubeUrl;

        @Override
        protected void onPreExecute() {
            // Whether the attach layout is visible decides whether an image is kept: if it is
            // hidden, imagePath stays null and the saved memo loses its image. The preview is
            // cleared at once.
            hasImage = attachImageLayout.getVisibility() == View.VISIBLE;
            memoText = messageEdit.getText().toString();
            imagePath = null;
            if (hasImage) {
                imagePath = (String) attachImageLayout.getTag();
                attachImageLayout.setTag(null);
                attachImageLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected Memo doInBackground(String... args) {
            ArrayList<String> urls = new ArrayList<String>();
            TextLinkUtils.extractUrls(memoText, urls);

            for (String link : urls) {
                youtubeVid = TextLinkUtils.extractYoutubeId(link);
                if (youtubeVid != null) {
                    youtubeUrl = "http://img.youtube.com/vi/" + youtubeVid + "/hqdefault.jpg";
                    break;
                }
            }

            // Only the first URL is looked up for Open Graph data, whether or not it is the
            // YouTube link.
            if (urls.size() > 0) {
                ogOriginalUrl = urls.get(0);
                ogTag = OGTagManager.getInstance().getTag(ogOriginalUrl);
            }

            // memo type: 1 attached image, 2 link preview image, 3 youtube, 0 plain text
            if (imagePath != null && imagePath.length() > 0) {
                // The order sets the priority. An attached image wins over everything, and a link
                // preview image wins over YouTube, so a YouTube link whose Open Graph tag has an
                // image becomes TYPE_C.
                type = Memo.TYPE_B;
            } else if (ogTag != null && ogTag.ogImageUrl != null && ogTag.ogImageUrl.length() > 0) {
                type = Memo.TYPE_C;
            } else if (youtubeUrl != null && youtubeUrl.length() > 0) {
                type = Memo.TYPE_D;
            } else {
                type = Memo.TYPE_A;
            }
            // Nothing is returned; saveMemo ignores its parameter and works on the activity's memo
            // field.
            return null;
        }

        @Override
        protected void onPostExecute(Memo memo) {
            saveMemo(memo);
        }

        protected void saveMemo(Memo memo) {
            // Uses its own Realm instance, opened and closed within this method, separate from the
            // activity's field.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            /// Tag - 기존 태그와 사용자가 입력한 태그가 일치하는지 확인하고 지워지거나 추가된 태그가 있는지 확인함.
            // 기존에 가지고 있던 태그
            RealmList<Tag> existTagList = ModifyActivity.this.memo.getListTag();

            // 새로 추가된 태그 추출
            Pattern ptn = Pattern.compile(Tag.REGEX);
            Matcher match = ptn.matcher(memoText);
            ArrayList<String> tags = new ArrayList<>();
            while (match.find()) {
                // start + 1 drops the first character of each match, so "#work" yields "work". A
                // name written twice in the text appears twice in this list.
                tags.add(memoText.substring(match.start() + 1, match.end()));
            }

            // 메모에서 삭제된 태그 찾아내서 해당 태그 정보에서 메모 삭제
            ArrayList<Tag> removeTags = new ArrayList<Tag>();
            ArrayList<Tag> addedTags = new ArrayList<Tag>();
            // First pass: every tag on the memo whose name no longer appears in the text is
            // detached from the memo and collected, to be removed from the list after the loop.
            for (int i = 0; i < existTagList.size(); i++) {
                Tag existTag = existTagList.get(i);
                boolean matched = false;
                for (int j = 0; j < tags.size(); j++) {
                    String tagName = tags.get(j);
                    if (tagName.equals(existTag.getTag())) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    // 태그 정보에서 메모를 삭제, 메모에서 태그 삭제는 리스트 순환 중에 하면 안되니깐,, 나중에 다시 루프 돌면서 삭제.
                    existTag.removeMemo(ModifyActivity.this.memo);
                    removeTags.add(existTag);
                }
            }
            // Each removed tag whose count reads 0 after the memo was detached is deleted from
            // Realm altogether.
            existTagList.removeAll(removeTags);
            for (Tag t : removeTags) {
                if (t.getCount() == 0) {
                    t.deleteFromRealm();
                }
            }

            // Second pass: each name not already on the memo is looked up by name or created,
            // linked to the memo, and added to its list; the contains check keeps one entry per
            // tag.
            for (String tagStr : tags) {
                // 기존에 없으면 추가하고,
                boolean isTagMatched = false;
                for (Tag existTag : existTagList) {
                    if (tagStr.equals(existTag.getTag())) {
                        isTagMatched = true;
                    }
                }
                // 기존에 태그가 없으면 태그를 추가하고, 메모에도 추가한다.
                if (!isTagMatched) {
                    Tag tag = realm.where(Tag.class).equalTo("tag", tagStr).findFirst();
                    if (tag == null) {
                        tag = realm.createObject(Tag.class, tagStr);
                    }
                    tag.addMemo(ModifyActivity.this.memo);

                    if (!ModifyActivity.this.memo.getListTag().contains(tag)) {
                        ModifyActivity.this.memo.getListTag().add(tag);
                    }
                }
            }

            // The message, image and YouTube fields are always overwritten, so null values clear
            // them. The Open Graph fields change only when a tag was fetched; otherwise the old
            // values stay.
            ModifyActivity.this.memo.setType(type);
            ModifyActivity.this.memo.setMessage(memoText);
            ModifyActivity.this.memo.setImage(imagePath);
            ModifyActivity.this.memo.setYoutubeUrl(youtubeUrl);
            ModifyActivity.this.memo.setYoutubeVid(youtubeVid);
            if (ogTag != null && ogOriginalUrl != null) {
                ModifyActivity.this.memo.setOgDescription(ogTag.ogDescription);
                ModifyActivity.this.memo.setOgImageUrl(ogTag.ogImageUrl);
                ModifyActivity.this.memo.setOgTitle(ogTag.ogTitle);
                ModifyActivity.this.memo.setOgUrl(ogTag.ogUrl);
                ModifyActivity.this.memo.setOgOriginalUrl(ogOriginalUrl);
            }

            realm.commitTransaction();
            realm.close();

            // The result is set before finish so that the calling screen receives RESULT_OK.
            setResult(RESULT_OK);

            // finish
            ModifyActivity.this.finish();
        }
    }
}
