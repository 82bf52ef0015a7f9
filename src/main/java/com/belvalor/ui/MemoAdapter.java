/*
 * Binds a Realm query of memos to a RecyclerView, picking one of four row layouts and holder
 * classes from each memo's type. Every row's root is a SwipableLayout that reveals edit, copy and
 * delete buttons, and click handlers on links, hashtags, images and previews first ask isSwiping
 * so a swipe doesn't also count as a tap. The base holder fills the timestamp and linkified
 * message, while subclasses add an attached image, a link preview card or a video thumbnail.
 * Deleting plays a slide-out and then a height collapse. It then removes the memo and any tags
 * left without memos in one Realm transaction, renumbers priorities and refreshes the list.
 */
package com.belvalor.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavia.pickle.ColorMap;
import com.veldavia.pickle.Util.PermissionUtil;
import com.veldavia.pickle.custom.SwipableLayout;
import com.veldavia.pickle.data.model.Memo;
import com.veldavia.pickle.data.model.Tag;
import com.veldavia.pickle.googleanalytics.AnalyticsTracker;
import com.veldavia.pickle.googleanalytics.GEvent;
import com.veldavia.pickle.imageviewer.ImageViewerActivity;
import com.veldavia.pickle.ogtag.OGTagManager;
import com.veldavia.pickle.util.ImageUtils;
import com.veldavia.pickle.util.PermissionUtils;
import com.veldavia.pickle.util.ScreenUtils;
import com.veldavia.pickle.util.TextLinkUtils;
import com.veldavia.pickle.util.ThemePrefs;
import com.veldavia.pickle.util.UiHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.jsoup.helper.StringUtil;

/**
 * Keeps no copy of the memos: every count, type lookup and bind reads the live RealmResults, so
 * positions follow that result set's order.
 */
public class MemoAdapter extends RecyclerView.Adapter<MemoAdapter.MemoViewHolder> {
    /**
     * "HH" gives hours 0–23, so a memo saved at midnight shows as 00:00.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    /**
     * The hosting screen, used for intents, the clipboard service, storage-permission requests,
     * tag filtering and the video player.
     */
    private MainActivity activity;
    private RealmResults<Memo> memos;
    private RecyclerView recyclerView;
    /**
     * Display width in pixels for images and 16:9 boxes: screen width minus 78 dp. Example: a 1080
     * px screen at density 3 gives 1080 − 234 = 846.
     */
    private final int imageWidth;
    /**
     * Only the value 1 turns on search highlighting in bind; it is set together with highlightText
     * through setHighlight.
     */
    private int highlightMode = 0;
    /**
     * Taken from the locale at construction, not from the view; it chooses which way a deleted
     * bubble slides out.
     */
    private final int layoutDirection;
    private String highlightText;
    private OGTagManager ogTagHelper;

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public MemoAdapter(MainActivity mainActivity, RealmResults<Memo> realmResults) {
        activity = mainActivity;
        memos = realmResults;

        // Computed once per adapter and shared by every holder's size calculations.
        imageWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dpToPx(activity, 78.0F);
        ogTagHelper = OGTagManager.getInstance();

        layoutDirection = TextUtils.getLayoutDirectionFromLocale(mainActivity.getResources().getConfiguration().locale);
    }

    @Override
    public MemoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MemoViewHolder holder = null;
        View rowItemView = null;

        // The value comes from getItemViewType, so each Memo type constant picks its own layout
        // and holder: A is the plain row, B binds memo.getImage, C binds the stored preview
        // fields, D binds a video thumbnail.
        switch (viewType) {
            case Memo.TYPE_A:
                rowItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo_a, parent, false);
                holder = new MemoViewHolder(parent.getContext(), rowItemView);
                break;

            case Memo.TYPE_D:
                rowItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo_d, parent, false);
                holder = new YoutubeViewHolder(parent.getContext(), rowItemView);
                break;

            case Memo.TYPE_C:
                rowItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo_c, parent, false);
                holder = new OgTagViewHolder(parent.getContext(), rowItemView);
                break;

            case Memo.TYPE_B:
                rowItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo_b, parent, false);
                holder = new ImageViewHolder(parent.getContext(), rowItemView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MemoViewHolder holder, int position) {
        // Holders are recycled, so bind must reset every view and listener it touches for the new
        // memo.
        Memo memo = memos.get(position);
        holder.bind(memo, position);
    }

    @Override
    public int getItemCount() {
        // Reports 0 while there are no results, the results are no longer valid (for example their
        // Realm was closed) or an asynchronous query hasn't loaded yet, so no row reads them in
        // those states.
        return memos == null || !memos.isValid() || !memos.isLoaded() ? 0 : memos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Read from the live results on each call; the returned value must match one of the cases
        // in onCreateViewHolder.
        return memos.get(position).getType();
    }

    private void openModify(int position, Memo memo) {
        // ModifyActivity gets the memo id and adapter position; its result comes back to
        // MainActivity's onActivityResult under request code 1.
        Intent intent = new Intent(activity, ModifyActivity.class);
        intent.putExtra("id", memo.getId());
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 1);
    }

    private void deleteMemo(Memo delMemo) {
        // A memo that was already deleted, or whose Realm is closed, is invalid, so a repeated
        // trigger does nothing.
        if (!delMemo.isValid()) {
            return;
        }

        int priority = delMemo.getPriority();

        // Opens its own reference to the default Realm. Tag cleanup, renumbering and the delete
        // all run in one transaction and are committed together, and close releases that
        // reference.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        RealmList<Tag> tags = delMemo.getListTag();
        ArrayList<Tag> removeTags = new ArrayList<>();

        // Detaches the memo from each of its tags and collects the tags left with a count of 0.
        for (Tag tag : tags) {
            tag.removeMemo(delMemo);
            if (tag.getCount() == 0) {
                removeTags.add(tag);
            }
        }

        // 하나도 연결된 메모가 없는 경우 태그를 지운다.
        for (Tag tag : removeTags) {
            // Deleting a Tag also drops it from the memo's tag list, so the deletions wait until
            // the loop over that list has finished.
            tag.deleteFromRealm();
        }

        // Every memo at or above the deleted priority moves down by one, the deleted memo
        // included, which closes the gap. Example: with priorities 1–5 and 3 deleted, the memos at
        // 3, 4 and 5 become 2, 3 and 4. The deleted one, now at 2, is then removed, leaving 1, 2,
        // 3, 4.
        RealmResults<Memo> lowPriMemos = realm.where(Memo.class).greaterThanOrEqualTo("priority", priority).findAll();
        for (int inx = 0; inx < lowPriMemos.size(); inx++) {
            Memo memo = lowPriMemos.get(inx);
            memo.setPriority(memo.getPriority() - 1);
        }

        // Deleted last, because its priority and tag links are read above.
        delMemo.deleteFromRealm();

        realm.commitTransaction();
        realm.close();
    }

    public Memo getMemo(int position) {
        // position must be below getItemCount.
        return memos.get(position);
    }

    private void copyToClipboard(String message) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        // Stores the text as plain clip data under the label memo, then confirms with a toast.
        ClipData clipData = ClipData.newPlainText("memo", message);
        clipboard.setPrimaryClip(clipData);

        UiHelper.showToast(activity, "클립보드에 복사 완료");
    }

    public void setHighlight(int highlightMode, String text) {
        // Only rows bound after this call use the new values; nothing here refreshes rows already
        // on screen.
        this.highlightMode = highlightMode;
        this.highlightText = text;
    }

    private int getFontSize() {
        // Maps the theme font-scale preference to dp: s gives 12, m gives 15, l gives 18, and any
        // other value, null included, keeps 15.
        int size = 15;
        String fontScale = ThemePrefs.getFontScale(activity);
        if ("s".equals(fontScale)) {
            size = 12;
        } else if ("m".equals(fontScale)) {
            size = 15;
        } else if ("l".equals(fontScale)) {
            size = 18;
        }
        return size;
    }

    public RealmResults<Memo> getMemos() {
        return memos;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept only for setDisallowIntercept. Before attach that call does nothing.
        this.recyclerView = recyclerView;
    }

    public void setDisallowIntercept(boolean disAllowIntercept) {
        // Asks the RecyclerView and its parents not to intercept the current touch stream, so a
        // row can keep the gesture.
        if (recyclerView != null) {
            recyclerView.requestDisallowInterceptTouchEvent(disAllowIntercept);
        }
    }

    private boolean isSwiping(SwipableLayout swipableLayout) {
        // True while the row is open, has moved during this touch, or was open when the touch
        // began; click handlers skip their action in those cases.
        return swipableLayout.isOpen() || swipableLayout.hasMoved() || swipableLayout.wasOpenAtDown();
    }

    private void openUrl(Context context, String url) {
        // Hands the URI to whatever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if none does.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public void setMemos(RealmResults<Memo> memos) {
        // Replaces the result set and rebinds every row; the old results are not closed here.
        this.memos = memos;
        notifyDataSetChanged();
    }

    public static void openImageViewer(Activity activity, View v, String transName, ArrayList<String> listBody,
                                       ArrayList<String> listImagePath, long[] arrTimeStamp, int currentIndex) {
        // The viewer gets three parallel lists (body text, image path and timestamp) plus the
        // index of the image to show first.
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("listBody", listBody);
        intent.putExtra("listImagePath", listImagePath);
        intent.putExtra("arrTimeStamp", arrTimeStamp);
        intent.putExtra("currentIndex", currentIndex);

        activity.startActivity(intent);
    }

    /**
     * Base holder for all four layouts. It wires the shared timestamp, message, edit, copy and
     * trash views and the bubble background, and it requires the row's root view to be a
     * SwipableLayout.
     */
    public class MemoViewHolder extends RecyclerView.ViewHolder {
        public View topView;
        public View functionView;
        public TextView timeStamp;
        public TextView message;
        public ImageView editButton;
        public ImageView copyButton;
        public ImageView trashButton;

        protected View contentsView;
        /**
         * Theme key read once per holder; the value h selects the alternate drawables everywhere
         * below.
         */
        protected String theme;
        /**
         * Palette tint colour, passed to hashtag highlighting.
         */
        protected int bubbleStyle;
        protected int position;

        public MemoViewHolder(Context context, View itemView) {
            super(itemView);

            // Theme and colours are read when the holder is created, so holders made before a
            // theme change keep the old look until they are recreated.
            theme = ThemePrefs.getStyle(itemView.getContext());
            int backColor = ColorPalette.getColor(theme, ColorPalette.backgroundIndex);
            bubbleStyle = ColorPalette.getColor(theme, ColorPalette.tintIndex);
            topView = itemView.findViewById(R.id.top);
            functionView = itemView.findViewById(R.id.function);
            timeStamp = (TextView) itemView.findViewById(R.id.timeStamp);
            message = (TextView) itemView.findViewById(R.id.message);

            editButton = (ImageView) itemView.findViewById(R.id.edit);
            copyButton = (ImageView) itemView.findViewById(R.id.copy);
            trashButton = (ImageView) itemView.findViewById(R.id.trash);

            message.setTextColor(ColorPalette.getColor(theme, ColorPalette.shadowIndex));

            contentsView = itemView.findViewById(R.id.contents);

            // Theme h uses its own pre-coloured icons; other themes tint the standard icons with
            // the palette background colour.
            if ("h".equals(theme)) {
                contentsView.setBackgroundResource(R.drawable.nbubble);
                editButton.setBackgroundResource(R.drawable.ic_n_edit);
                copyButton.setBackgroundResource(R.drawable.ic_n_copy);
                trashButton.setBackgroundResource(R.drawable.ic_n_trash);
            } else {
                contentsView.setBackgroundResource(R.drawable.bubble);
                ImageUtils.setTintedImage(context, editButton, R.drawable.ic_edit, backColor);
                ImageUtils.setTintedImage(context, copyButton, R.drawable.ic_copy, backColor);
                ImageUtils.setTintedImage(context, trashButton, R.drawable.ic_trash, backColor);
            }

            ((SwipableLayout) itemView).setMemoAdapter(MemoAdapter.this);
            ((SwipableLayout) itemView).setFunctionView(functionView);
            ((SwipableLayout) itemView).setContentsView(contentsView);
        }

        /**
         * Swaps in the drag drawables for the bubble and, in theme h, for an image mask if the
         * layout has one; resetBackground undoes this.
         */
        public void setDragBackground() {
            if ("h".equals(theme)) {
                contentsView.setBackgroundResource(R.drawable.ndragbubble);
                View imageMask = itemView.findViewById(R.id.imageMask);
                if (imageMask != null) {
                    imageMask.setBackgroundResource(R.drawable.image_make_ndrag);
                }
            } else {
                contentsView.setBackgroundResource(R.drawable.dragbubble);
            }
        }

        /**
         * Restores the backgrounds the constructors set, including the theme-h image mask when it
         * exists.
         */
        public void resetBackground() {
            if ("h".equals(theme)) {
                contentsView.setBackgroundResource(R.drawable.nbubble);
                View imageMask = itemView.findViewById(R.id.imageMask);
                if (imageMask != null) {
                    imageMask.setBackgroundResource(R.drawable.image_mask_n);
                }
            } else {
                contentsView.setBackgroundResource(R.drawable.bubble);
            }
        }

        public void bind(final Memo memo, int position) {
            // Stored so the row knows which adapter position it currently shows.
            this.position = position;
            String ts = dateFormat.format(memo.getTimeStamp());
            timeStamp.setText(ts);

            ArrayList<String> urlList = new ArrayList<>();
            SpannableString messageText = TextLinkUtils.linkifyUrls(memo.getMessage(), urlList, new TextLinkUtils.UrlClickListener() {
                @Override
                public void onUrlClick(String url) {
                    if (!isSwiping((SwipableLayout) itemView)) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        openUrl(itemView.getContext(), url);
                        AnalyticsTracker.sendEvent(GEvent.MAIN_MEMO_FILTER);
                    }
                }
            });
            // Hashtags become clickable spans tinted with bubbleStyle. substring(1) drops the
            // first character, so a click on #work filters by work.
            TextLinkUtils.highlightHashtagSpans(messageText, (SwipableLayout) itemView, bubbleStyle, new OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    if (!isSwiping((SwipableLayout) itemView)) {
                        activity.filterByTag(tag.substring(1));
                    }
                }
            });

            // Matches are coloured only in highlight mode 1 with non-empty text. Pattern.quote
            // makes the search text match literally, so a.b matches only a.b and not axb.
            if (highlightMode == 1 && !TextUtils.isEmpty(highlightText)) {
                if ("h".equals(theme)) {
                    TextLinkUtils.highlightMatches(messageText, Pattern.quote(highlightText), Color.BLACK);
                } else {
                    TextLinkUtils.highlightMatches(messageText, Pattern.quote(highlightText), ColorMap.HIGHLIGHT_TEXT_BG);
                }
            }

            message.setText(messageText);
            // LinkMovementMethod lets taps on the spans reach their click handlers.
            message.setMovementMethod(LinkMovementMethod.getInstance());

            // A blank message hides the text view; the font size is set only when the view is
            // shown.
            if (StringUtil.isBlank(memo.getMessage())) {
                message.setVisibility(View.GONE);
            } else {
                message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSize());
                message.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind so a recycled row acts on the memo and
            // position it now shows.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemoAdapter.this.openModify(position, memo);
                    AnalyticsTracker.sendEvent(GEvent.MAIN_MEMO_MODIFY);
                }
            });

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyToClipboard(memo.getMessage());
                    AnalyticsTracker.sendEvent(GEvent.MAIN_MEMO_COPY);
                }
            });

            trashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bubble and button strip come from the SwipableLayout; the buttons are
                    // hidden first so only the bubble slides.
                    final SwipableLayout swipableLayout = (SwipableLayout) itemView;
                    final View layout = swipableLayout.contentsView;
                    final View buttonLayout = swipableLayout.functionView;

                    buttonLayout.setVisibility(View.GONE);

                    final ObjectAnimator anim;
                    float offScreenX;
                    float overshootX;

                    // slide the bubble off screen in the reading direction
                    if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        // Right-to-left: the bubble first moves 200 px left, then out past the
                        // right side, to its right edge plus its width minus 100.
                        overshootX = layout.getTranslationX() - 200;
                        offScreenX = layout.getRight() + (layout.getWidth() - 100);

                        anim = ObjectAnimator.ofFloat(layout, "translationX",
                                layout.getTranslationX(), overshootX, offScreenX);
                    } else {
                        // Left-to-right example with left 0, width 600 and no offset: translationX
                        // runs 0, then 200, then −700, ending 100 px beyond the left edge.
                        overshootX = layout.getX() + 200;
                        offScreenX = layout.getLeft() - (layout.getWidth() + 100);

                        anim = ObjectAnimator.ofFloat(layout, "translationX",
                                layout.getX(), overshootX, offScreenX);
                    }

                    final AnimatorSet animatorSet = new AnimatorSet();
                    // The set holds only this animator, so 400 ms with ease-in-out is the whole
                    // slide.
                    animatorSet.setDuration(400);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.playTogether(anim);

                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The collapse and the Realm delete begin only after the slide ends.
                            removeItem(memo);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animatorSet.start();
                    AnalyticsTracker.sendEvent(GEvent.MAIN_MEMO_DELETE);
                }
            });
        }

        private void removeItem(final Memo memo) {
            // Shrinks the row from its current height to 0 over 150 ms so the rows below close up
            // smoothly.
            final ValueAnimator anim = ValueAnimator.ofInt(itemView.getHeight(), 0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(150);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int animatedValue = (int) anim.getAnimatedValue();
                    // Writing the layout height and then calling requestLayout applies each
                    // frame's value.
                    itemView.getLayoutParams().height = animatedValue;
                    itemView.requestLayout();

                    // The last frame lands exactly on 0. After a further 100 ms the memo is
                    // deleted and the whole list rebinds from the updated results.
                    if (animatedValue == 0) {
                        itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deleteMemo(memo);
                                // The row is reused for another memo: back to full height, closed.
                                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                ((SwipableLayout) itemView).close(false);
                                notifyDataSetChanged();
                            }
                        }, 100);
                    }
                }
            });
            anim.start();
        }
    }

    /**
     * Row with an attached image, whose height follows the image's aspect ratio at imageWidth.
     */
    public class ImageViewHolder extends MemoViewHolder {
        public ImageView attachedImage;
        public ImageView imageMask;

        public ImageViewHolder(Context context, View itemView) {
            super(context, itemView);

            attachedImage = (ImageView) itemView.findViewById(R.id.attachedImage);
            imageMask = (ImageView) itemView.findViewById(R.id.imageMask);

            if ("h".equals(theme)) {
                imageMask.setBackgroundResource(R.drawable.image_mask_n);
            } else {
                imageMask.setBackgroundResource(R.drawable.image_mask);
            }
        }

        @Override
        public void bind(final Memo memo, int position) {
            super.bind(memo, position);

            final String imagePath = memo.getImage();

            // Without storage read permission the file isn't opened. A 16:9 placeholder box is
            // shown and the activity is asked to request the permission, each time such a row
            // binds.
            if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Example: imageWidth 846 gives 846 × 9 / 16 = 475 px, since integer division
                // drops the .875.
                int height = imageWidth * 9 / 16;
                attachedImage.getLayoutParams().height = height;
                imageMask.getLayoutParams().height = height;

                ImageUtils.setPlaceholder(attachedImage, true);

                Log.d("dev.user", "adapter");
                activity.requestStoragePermission(PermissionUtil.READ_EXTERNAL_PERM_FOR_IMAGE);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the width and height, without allocating a bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int imgHeight = options.outHeight;
                int imgWidth = options.outWidth;

                int height;
                // A zero dimension gets the same 16:9 placeholder as above, which also keeps the
                // division below from dividing by zero.
                if (imgWidth == 0 || imgHeight == 0) {
                    height = imageWidth * 9 / 16;
                    attachedImage.getLayoutParams().height = height;
                    imageMask.getLayoutParams().height = height;

                    ImageUtils.setPlaceholder(attachedImage, true);
                } else {
                    // Keeps the aspect ratio at imageWidth. Example: a 4000 × 3000 image at
                    // imageWidth 846 gives 3000 × 846 / 4000 = 634 px.
                    height = imgHeight * imageWidth / imgWidth;
                    attachedImage.getLayoutParams().width = ScreenUtils.getScreenWidth(activity);
                    attachedImage.getLayoutParams().height = height;
                    imageMask.getLayoutParams().width = ScreenUtils.getScreenWidth(activity);
                    imageMask.getLayoutParams().height = height;

                    // CENTER_CROP fills the screen-wide box and trims any overflow.
                    attachedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    File file = new File(imagePath);
                    if (file == null && !file.exists()) {
                        ImageUtils.setPlaceholder(attachedImage, true);
                    } else {
                        // GIFs cache their source data on disk. Both branches load a 30% thumbnail
                        // first, show the placeholder on failure, and return false so Glide still
                        // does its default handling.
                        if (imagePath.endsWith(".gif")) {
                            Glide.with(activity).load(file).fitCenter().thumbnail(0.3f).listener(new RequestListener<File, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    ImageUtils.setPlaceholder(attachedImage, true);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(attachedImage);
                        } else {
                            Glide.with(activity).load(file).fitCenter().thumbnail(0.3f).listener(new RequestListener<File, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    ImageUtils.setPlaceholder(attachedImage, true);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(attachedImage);
                        }
                    }
                }

                // The viewer listener is attached only in the branch that has permission.
                attachedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isSwiping((SwipableLayout) itemView)) {
                            ArrayList<String> listImagePath = new ArrayList<>();
                            ArrayList<String> listBody = new ArrayList<>();
                            ArrayList<Long> listTimeStamp = new ArrayList<>();

                            int currentIndex = 0;

                            // Collects every type-B memo in adapter order; currentIndex is the
                            // clicked memo's place among them. Example: for rows of types A, B, C,
                            // B, clicking the second B gives index 1.
                            for (int inx = 0; inx < memos.size(); inx++) {
                                Memo localMemo = memos.get(inx);

                                if (localMemo.getType() == Memo.TYPE_B) {
                                    listImagePath.add(localMemo.getImage());
                                    listBody.add(localMemo.getMessage());
                                    listTimeStamp.add(localMemo.getTimeStamp().getTime());

                                    if (localMemo.getId().equals(memo.getId())) {
                                        currentIndex = listImagePath.size() - 1;
                                    }
                                }
                            }

                            // Unboxes the timestamps into a long[] for the intent extra.
                            Long[] longArray = listTimeStamp.toArray(new Long[listTimeStamp.size()]);
                            long[] arrTimeStamp = new long[longArray.length];
                            for (int inx = 0; inx < longArray.length; inx++) {
                                arrTimeStamp[inx] = longArray[inx];
                            }

                            openImageViewer(activity, view, "t_image", listBody, listImagePath, arrTimeStamp, currentIndex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Row with a link preview card, filled from the memo's stored preview fields.
     */
    public class OgTagViewHolder extends MemoViewHolder {
        private View ogTagLayout;
        private TextView ogUrl;
        private TextView ogDescription;
        private TextView ogTitle;
        private ImageView ogImage;

        public OgTagViewHolder(Context context, View itemView) {
            super(context, itemView);

            ogTagLayout = itemView.findViewById(R.id.ogtag_layout);
            ogUrl = (TextView) itemView.findViewById(R.id.og_url);
            ogDescription = (TextView) itemView.findViewById(R.id.og_desc);
            ogTitle = (TextView) itemView.findViewById(R.id.og_title);
            ogImage = (ImageView) itemView.findViewById(R.id.og_image);

            if ("h".equals(theme)) {
                ogTagLayout.setBackgroundResource(R.drawable.shape_og_tag_dark);
                ogTitle.setTextColor(0xffebebeb);
            } else {
                ogTagLayout.setBackgroundResource(R.drawable.shape_og_tag);
                ogTitle.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void bind(final Memo memo, int position) {
            super.bind(memo, position);

            bindOgTag(itemView, memo);
        }

        private void bindOgTag(final View v, final Memo memo) {
            ogUrl.setText(memo.getOgUrl());
            ogDescription.setText(memo.getOgDescription());
            ogTitle.setText(memo.getOgTitle());
            // The preview image is loaded from its URL, showing a 30% thumbnail first and then
            // cross-fading.
            Glide.with(activity).load(memo.getOgImageUrl()).fitCenter().thumbnail(0.3f).crossFade().into(ogImage);
            ogTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the card opens the memo's original URL unless the row is swiping.
                    if (!isSwiping((SwipableLayout) v)) {
                        openUrl(v.getContext(), memo.getOgOriginalUrl());
                    }
                }
            });
        }
    }

    /**
     * Row with a video thumbnail shown in a 16:9 box.
     */
    public class YoutubeViewHolder extends MemoViewHolder {
        public View youtubeLayout;
        public ImageView thumbnail;

        public YoutubeViewHolder(Context context, View itemView) {
            super(context, itemView);

            youtubeLayout = itemView.findViewById(R.id.youtubeLayout);
            thumbnail = (ImageView) itemView.findViewById(R.id.yotubeThumb);

            View imageMask = youtubeLayout.findViewById(R.id.imageMask);
            if ("h".equals(theme)) {
                imageMask.setBackgroundResource(R.drawable.image_mask_n);
            } else {
                imageMask.setBackgroundResource(R.drawable.image_mask);
            }
        }

        @Override
        public void bind(final Memo memo, int position) {
            super.bind(memo, position);

            youtubeLayout.measure(0, 0);
            // The box height is 9/16 of imageWidth, the same as the image placeholder.
            int height = imageWidth * 9 / 16;
            youtubeLayout.getLayoutParams().height = height;

            Glide.with(activity).load(memo.getYoutubeUrl()).fitCenter().thumbnail(0.3f).into(thumbnail);

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isSwiping((SwipableLayout) itemView)) {
                        // A tap passes the stored video id to the activity's player unless the row
                        // is swiping.
                        activity.showYoutubePlayer(memo.getYoutubeVid());
                    }
                }
            });
        }
    }

}
