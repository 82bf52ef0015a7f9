/*
 * Binds a live Realm result set of memos to a RecyclerView and picks one of four row layouts from
 * each memo's type value: plain text, attached image, link preview card, or video thumbnail.
 * ViewHolderA renders the timestamp, the linked and tag-highlighted text, and the edit, copy and
 * delete buttons. Each subclass calls that first and then fills its own extra views. Rows are
 * SwipableLayouts that slide to reveal the button panel, and the link, tag, image, preview and
 * video taps first ask blockClickEvent whether a gesture is under way. Deletion plays an exit
 * animation, registers a one-shot change listener on the results, and then deletes inside a Realm
 * transaction, so the list redraws once Realm reports the commit.
 */
package com.veldavia.pickle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavia.pickle.Util.BitmapUtil;
import com.veldavia.pickle.Util.PermissionUtil;
import com.veldavia.pickle.Util.PrefUtil;
import com.veldavia.pickle.Util.TextUtil;
import com.veldavia.pickle.Util.UIUtil;
import com.veldavia.pickle.Util.UiHelper;
import com.veldavia.pickle.custom.SwipableLayout;
import com.veldavia.pickle.googleanalytics.GAnalytics;
import com.veldavia.pickle.googleanalytics.GEvent;
import com.veldavia.pickle.imageviewer.ImageViewerActivity;
import com.veldavia.pickle.model.realm.Memo;
import com.veldavia.pickle.model.realm.Tag;
import com.veldavia.pickle.ogtag.OGTagManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class MemoAdapter extends RecyclerView.Adapter<MemoAdapter.ViewHolderA> {

    /**
     * Shared by all holders. "HH" is hour 0 to 23, so half past midnight prints as 00:30.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private MainActivity mMainActivity;
    /**
     * Live Realm results that replaceModel can swap out. Adapter positions index straight into
     * them, so row n is the n-th memo in the query's order.
     */
    private RealmResults<Memo> mListMemo;
    /**
     * Set in onAttachedToRecyclerView and read only by disallowInterceptTouch; it stays null until
     * the adapter is attached.
     */
    private RecyclerView mParent;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SEARCH = 1;
    /**
     * Search state written by setMode. In MODE_SEARCH a non-empty mTarget gets a background
     * highlight in each message at its next bind; setMode itself triggers no redraw.
     */
    private int mMode = MODE_DEFAULT;
    private String mTarget;
    private final int IMAGE_WIDTH;
    private OGTagManager mOGTagMgr;

    /**
     * Callback that TextUtil.highlight fires with the tapped tag text. That text still carries its
     * leading marker character, which setView strips.
     */
    public interface TagClickEvent {
        void onTagClick(String tag);
    }

    public MemoAdapter(MainActivity context, RealmResults<Memo> listMemo) {
        mMainActivity = context;
        mListMemo = listMemo;
        // The screen width minus 78 dp is the base width for every image height below. For
        // example, a 1080 px screen at 3x density gives 1080 - 234 = 846 px.
        IMAGE_WIDTH = UIUtil.getWidth(mMainActivity) - UIUtil.dp2px(mMainActivity, 78);
        mOGTagMgr = OGTagManager.getInstance();
    }

    @Override
    public ViewHolderA onCreateViewHolder(ViewGroup parent, int viewType) {
        View vwItem;
        // viewType is Memo.getType() from getItemViewType, and values 0 to 3 choose the layout and
        // holder class. Every holder extends ViewHolderA, so onBindViewHolder can call setView
        // without knowing which one it has.
        switch (viewType) {
            case 0: //일반 텍스트메모
                vwItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo_a, parent, false);
                return new ViewHolderA(parent.getContext(), vwItem);
            case 1: //이미지만 있는 메모
                vwItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo_b, parent, false);
                return new ViewHolderB(parent.getContext(), vwItem);
            case 2: //오픈그래프에 적용된 메모
                vwItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo_c, parent, false);
                return new ViewHolderC(parent.getContext(), vwItem);
            case 3: //유튜브에 적용된 메모
                vwItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo_d, parent, false);
                return new ViewHolderD(parent.getContext(), vwItem);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolderA holder, int position) {
        // The holder's setView override decides which extra views to fill. The position is passed
        // on so the edit request can report it.
        Memo memo = mListMemo.get(position);
        holder.setView(memo, position);
    }

    @Override
    public int getItemCount() {
        //valid체크해서 이상한 경우 죄다 0으로 리턴 시킨다.
        return (mListMemo != null && mListMemo.isValid() && mListMemo.isLoaded()) ? mListMemo.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type must follow the same 0 to 3 numbering that onCreateViewHolder uses.
        return mListMemo.get(position).getType();
    }

    /**
     * The results are live and read-only: a memo saved in Realm is already in them, so the list is
     * only redrawn.
     */
    public void addMemo(Memo memo) {
        if (memo != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Hands ModifyActivity the memo id and row position. Because startActivityForResult is used
     * with request code 1, the result comes back to MainActivity's onActivityResult.
     */
    private void modifyMemo(int position, Memo memo) {
        Intent intent = new Intent(mMainActivity, ModifyActivity.class);
        intent.putExtra("id", memo.getId());
        intent.putExtra("position", position);
        mMainActivity.startActivityForResult(intent, 1);
    }

    /**
     * Unlinks the memo from its tags, deletes any tag left with no memos, closes the priority gap
     * and deletes the memo, all in one transaction so listeners see a single change. The isValid
     * guard skips a memo that is already deleted, for example on a second tap of trash.
     */
    private void deleteMemo(final Memo memo) {
        if (memo.isValid()) {
            // The priority is read before anything is deleted because a deleted Realm object's
            // fields can no longer be read.
            final int priority = memo.getPriority();
            //DB에서 삭제
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            //태그 삭제하기
            RealmList<Tag> listTag = memo.getListTag();
            // Empty tags are gathered first and deleted after the loop, so listTag is not changed
            // while it is being walked.
            ArrayList<Tag> listToRemove = new ArrayList<>();
            for (Tag tag : listTag) {
                //먼저 카운트를 정리한다.
                tag.removeMemo(memo);

                //tag의 count가 0인경우 삭제
                if (tag.getCount() == 0) {
                    listToRemove.add(tag);
                }
            }
            for (Tag tag : listToRemove) {
                tag.deleteFromRealm();
            }

            //우선순위 바꿔주기
            RealmQuery<Memo> query = realm.where(Memo.class).greaterThanOrEqualTo("priority", priority);
            RealmResults<Memo> higherPriorityMemoList = query.findAll();
            for (int i = 0; i < higherPriorityMemoList.size(); i++) {
                Memo higherMemo = higherPriorityMemoList.get(i);
                higherMemo.setPriority(higherMemo.getPriority() - 1);
            }

            //메모삭제
            memo.deleteFromRealm();

            realm.commitTransaction();
            // Realm.getDefaultInstance is reference-counted, so this close balances only this
            // method's own open.
            realm.close();
        }
    }

    public Memo getMemo(int pos) {
        return mListMemo.get(pos);
    }

    private void copyClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "memo" is only the clip's description label; the copied content is the raw message text,
        // without spans.
        ClipData clip = ClipData.newPlainText("memo", text);
        clipboardManager.setPrimaryClip(clip);
        UiHelper.showToast(mMainActivity, "클립보드에 복사 완료");
    }

    public void setMode(int mode, String target) {
        mMode = mode;
        mTarget = target;
    }

    /**
     * Maps the stored scale key to a dp size: s gives 12, m gives 15 and l gives 18. Any other
     * value, including null, keeps the default of 15, since equals is called on the literal.
     */
    private int getFontSizeInDIP() {
        String fontScale = PrefUtil.getFontScale(mMainActivity);
        int size = 15;
        if ("s".equals(fontScale))
            size = 12;
        else if ("m".equals(fontScale))
            size = 15;
        else if ("l".equals(fontScale))
            size = 18;
        return size;
    }

    /** As addMemo, for memos already saved in Realm. */
    public void cloneMemoList(ArrayList<Memo> listMemo) {
        notifyDataSetChanged();
    }

    public RealmResults<Memo> getMemoList() {
        return mListMemo;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only one parent is kept, so attaching the adapter to another RecyclerView replaces it.
        mParent = recyclerView;
    }

    /**
     * Lets a row keep its touch stream by asking the RecyclerView not to intercept it. Holders
     * give this adapter to their SwipableLayout, and the call does nothing before the adapter is
     * attached.
     */
    public void disallowInterceptTouch(boolean disallow) {
        if (mParent != null)
            mParent.requestDisallowInterceptTouchEvent(disallow);
    }

    private boolean blockClickEvent(SwipableLayout itemView) {
        // True when the row is slid to the left, the finger moved past the touch slop, or the tap
        // landed in the left-hand area. This stops a swipe from also firing a link, tag, image,
        // preview or video tap.
        return itemView.isStuckToTheLeft() || itemView.isMovedOverSlop() || itemView.isClickedOnTheLeft();
    }

    private void goToUrl(Context context, String url) {
        // Any app that handles ACTION_VIEW for the URI can open it; goToUrl does no checking of
        // its own.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Holder for plain text memos and the base of the other three. The style key is read once in
     * the constructor, so a style change shows only on holders created after it.
     */
    public class ViewHolderA extends RecyclerView.ViewHolder {
        protected View contents;
        public View top;
        public View function;
        public TextView time;
        public TextView message;
        public ImageView edit, copy, trash;
        protected int mPosition;
        protected String mStyle;
        protected int mTagColor;

        public ViewHolderA(Context ctx, View itemView) {
            super(itemView);

            //style에 따른 텍스트 배경색
            mStyle = PrefUtil.getStyle(itemView.getContext());

            // actionBarBG tints the button icons only in styles other than "h"; style "h" uses its
            // own n-prefixed drawables as they are.
            int actionBarBG = ColorMap.getColor(mStyle, ColorMap.ACTIONBAR_BG);
            mTagColor = ColorMap.getColor(mStyle, ColorMap.TAG_COLOR);

            top = itemView.findViewById(R.id.top);
            function = itemView.findViewById(R.id.function);
            time = (TextView) itemView.findViewById(R.id.timeStamp);
            message = (TextView) itemView.findViewById(R.id.message);
            edit = (ImageView) itemView.findViewById(R.id.edit);
            copy = (ImageView) itemView.findViewById(R.id.copy);
            trash = (ImageView) itemView.findViewById(R.id.trash);
            message.setTextColor(ColorMap.getColor(mStyle, ColorMap.MEMO_TEXT));

            contents = itemView.findViewById(R.id.contents);
            if ("h".equals(mStyle)) {
                contents.setBackgroundResource(R.drawable.nbubble);
                edit.setBackgroundResource(R.drawable.ic_n_edit);
                copy.setBackgroundResource(R.drawable.ic_n_copy);
                trash.setBackgroundResource(R.drawable.ic_n_trash);
            } else {
                contents.setBackgroundResource(R.drawable.bubble);
                BitmapUtil.setDrawable(ctx, edit, R.drawable.ic_edit, actionBarBG);
                BitmapUtil.setDrawable(ctx, copy, R.drawable.ic_copy, actionBarBG);
                BitmapUtil.setDrawable(ctx, trash, R.drawable.ic_trash, actionBarBG);
            }

            //ItemTouch를 사용하기 위한 셋팅
            ((SwipableLayout) itemView).setMemoAdapter(MemoAdapter.this);
            ((SwipableLayout) itemView).setFunctionView(function);
            ((SwipableLayout) itemView).setContentsView(contents);
        }

        /**
         * Swaps in a drag bubble while the row is being moved; stopDrag puts back what the
         * constructor set. Only style "h" also changes the image mask, and findViewById returns
         * null in layouts without one, hence the check.
         */
        public void startDrag() {
            if ("h".equals(mStyle)) {
                contents.setBackgroundResource(R.drawable.ndragbubble);
                View imageMask = itemView.findViewById(R.id.imageMask);
                if (null != imageMask) {
                    imageMask.setBackgroundResource(R.drawable.image_make_ndrag);
                }
            } else {
                contents.setBackgroundResource(R.drawable.dragbubble);
            }
        }

        public void stopDrag() {
            if ("h".equals(mStyle)) {
                contents.setBackgroundResource(R.drawable.nbubble);
                View imageMask = itemView.findViewById(R.id.imageMask);
                if (null != imageMask) {
                    imageMask.setBackgroundResource(R.drawable.image_mask_n);
                }
            } else {

                contents.setBackgroundResource(R.drawable.bubble);
            }
        }

        public void setView(final Memo memo, final int position) {
            // mPosition records the bound position, while the click handlers below capture the
            // position parameter directly.
            mPosition = position;
            Log.d("dev.log", "pos : " + memo.getPriority());
            String ftime = dateFormat.format(memo.getTimeStamp());
            time.setText(ftime);

            //url링크 추출해서 클릭가능하게
            ArrayList<String> urls = new ArrayList<>();
            SpannableString ss = TextUtil.setUrlLinkable(memo.getMessage(), urls, new TextUtil.OnClickUrlListener() {
                @Override
                public void onClick(String url) {
                    if (!blockClickEvent((SwipableLayout) itemView)) {
                        String newUrl = url;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            newUrl = "http://" + url;
                        goToUrl(itemView.getContext(), newUrl);
                        GAnalytics.send(GEvent.MAIN_MEMO_FILTER);
                    }
                }
            });
            // Tag spans are added to the same SpannableString in the style's tag colour.
            // substring(1) drops the tag's leading marker before MainActivity filters by it.
            TextUtil.highlight(ss, (SwipableLayout) itemView, mTagColor, new TagClickEvent() {
                @Override
                public void onTagClick(String tag) {
                    if (!blockClickEvent((SwipableLayout) itemView)) {
                        mMainActivity.setFilter(tag.substring(1));
                    }
                }
            });

            // Search matches get a black background in style "h" and a light yellow one otherwise.
            // These spans are added after the link and tag spans, so all of them sit together on
            // ss.
            if (mMode == MODE_SEARCH && !TextUtils.isEmpty(mTarget)) {
                if ("h".equals(mStyle)) {
                    TextUtil.highlightBG(ss, mTarget, 0xFF000000);

                } else {
                    TextUtil.highlightBG(ss, mTarget, 0xFFFFEB66);
                }
            }

            message.setText(ss);
            // The clickable link and tag spans only receive taps when LinkMovementMethod is set.
            message.setMovementMethod(LinkMovementMethod.getInstance());

            // Text that is empty or only whitespace removes the view from layout (GONE, not
            // INVISIBLE), so no blank text block takes space.
            if (StringUtil.isBlank(memo.getMessage())) {
                message.setVisibility(View.GONE);
            } else {
                // The size is reapplied on every bind, so a font preference change shows as rows
                // are rebound.
                message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSizeInDIP());
                message.setVisibility(View.VISIBLE);
            }

            //메모수정
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyMemo(position, memo);
                    GAnalytics.send(GEvent.MAIN_MEMO_MODIFY);
                }
            });

            //메모 복사
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyClipboard(memo.getMessage());
                    GAnalytics.send(GEvent.MAIN_MEMO_COPY);
                }
            });

            //메모삭제 애니메이션
            trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These are the views SwipableLayout received through setContentsView and
                    // setFunctionView in the constructor.
                    final View contents = ((SwipableLayout) itemView).mContents;
                    final View function = ((SwipableLayout) itemView).mFunction;
                    // Each panel first nudges 200 px right and then flies left past its own width
                    // plus 100 px, while the button panel fades to transparent. For example,
                    // contents at x 0, left 0 and width 800 animate translationX through 0, 200
                    // and -900.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(contents, "translationX", contents.getX(), contents.getX() + 200, contents.getLeft() - (contents.getWidth() + 100));
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(function, "translationX", function.getX(), function.getX() + 200, contents.getLeft() + function.getWidth() - (function.getWidth() + 100));
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(function, "alpha", 0);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(400);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is registered before deleteMemo so the commit's
                                    // notification reaches it. It redraws and then removes every
                                    // change listener on the results, which makes it fire only
                                    // once.
                                    mListMemo.addChangeListener(new RealmChangeListener<RealmResults<Memo>>() {
                                        @Override
                                        public void onChange(RealmResults<Memo> element) {
                                            Log.d("dev.log", "element size : " + element.size());
                                            notifyDataSetChanged();
                                            element.removeChangeListeners();
                                        }
                                    });
                                    deleteMemo(memo);
                                }
                            });
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    set.playTogether(anim, anim2, anim3);
                    set.start();
                    GAnalytics.send(GEvent.MAIN_MEMO_DELETE);
                }
            });

        }
    }

    /**
     * Image memo holder. The image's height follows the file's aspect ratio, and the mask over it
     * is given the same size.
     */
    public class ViewHolderB extends ViewHolderA {
        public ImageView image;
        public ImageView imageMask;

        public ViewHolderB(Context ctx, View itemView) {
            super(ctx, itemView);
            image = (ImageView) itemView.findViewById(R.id.attachedImage);
            imageMask = (ImageView) itemView.findViewById(R.id.imageMask);
            if ("h".equals(mStyle)) {
                imageMask.setBackgroundResource(R.drawable.image_mask_n);
            } else {
                imageMask.setBackgroundResource(R.drawable.image_mask);
            }
        }

        @Override
        public void setView(final Memo memo, final int position) {
            super.setView(memo, position);
            final String imagePath = memo.getImage();

            // Without read permission, a 16:9 placeholder is shown and the permission is requested
            // with code 100. The file is not read, and no click handler is set on this bind.
            if (!PermissionUtil.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                // With IMAGE_WIDTH 846 this gives (846 * 9) / 16 = 475 px, because integer
                // division drops the .875.
                int imageViewHeight = (IMAGE_WIDTH * 9) / 16;
                image.getLayoutParams().height = imageViewHeight;
                imageMask.getLayoutParams().height = imageViewHeight;
                BitmapUtil.setNoImage(image, true);
                PermissionUtil.requestReadExternalPermission(mMainActivity, 100);
            } else {
                //이미지의 너비와 높이를 구한다.
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the header into outWidth and outHeight and decodes
                // no pixels. The zero check below sends a file whose size could not be read to the
                // placeholder.
                options1.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options1);
                int imageHeight = options1.outHeight;
                int imageWidth = options1.outWidth;
                if (imageWidth == 0 || imageHeight == 0) {
                    int imageViewHeight = (IMAGE_WIDTH * 9) / 16;
                    image.getLayoutParams().height = imageViewHeight;
                    imageMask.getLayoutParams().height = imageViewHeight;
                    BitmapUtil.setNoImage(image, true);
                } else {

                    //이미지의 비율을 적용한다.
                    int imageViewHeight = (IMAGE_WIDTH * imageHeight) / imageWidth;

                    // The boxes are widened to the full screen width, while the height came from
                    // IMAGE_WIDTH; CENTER_CROP then fills that box.
                    image.getLayoutParams().width = UIUtil.getWidth(mMainActivity);
                    image.getLayoutParams().height = imageViewHeight;
                    imageMask.getLayoutParams().width = UIUtil.getWidth(mMainActivity);
                    imageMask.getLayoutParams().height = imageViewHeight;

                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    File imageFile = new File(imagePath);
                    if (imageFile == null && !imageFile.exists()) {
                        BitmapUtil.setNoImage(image, true);
                    } else {
                        // GIFs are cached in source form with DiskCacheStrategy.SOURCE, so the
                        // original file with its frames is kept; other images use Glide's default
                        // caching. Both paths show a 30% thumbnail first and the placeholder on
                        // failure, and returning false leaves Glide's own handling in place.
                        if (imagePath.endsWith(".gif")) {
                            Glide.with(mMainActivity)
                                    .load(imageFile)
                                    .fitCenter()
                                    .thumbnail(0.3f)
                                    .listener(new RequestListener<File, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            BitmapUtil.setNoImage(image, true);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                        } else {
                            Glide.with(mMainActivity).load(imageFile)
                                    .fitCenter()
                                    .thumbnail(0.3f)
                                    .listener(new RequestListener<File, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            BitmapUtil.setNoImage(image, true);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .into(image);
                        }
                    }
                }

                // Builds the viewer's data from every type 1 memo in the current results, in list
                // order, and finds where this memo falls among them. For example, with types
                // [0,1,0,1,1], tapping the row at position 3 gives currentIndex 1.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!blockClickEvent((SwipableLayout) itemView)) {
                            ArrayList<String> listImagePath = new ArrayList<>();
                            ArrayList<String> listBody = new ArrayList<>();
                            ArrayList<Long> listTimeStamp = new ArrayList<>();
                            int index = 0;
                            int currentIndex = 0;
                            for (index = 0; index < mListMemo.size(); index++) {
                                Memo imgMemo = mListMemo.get(index);
                                if (imgMemo.getType() == 1) {
                                    listImagePath.add(imgMemo.getImage());
                                    listBody.add(imgMemo.getMessage());
                                    listTimeStamp.add(imgMemo.getTimeStamp().getTime());
                                    if (imgMemo.getId().equals(memo.getId())) {
                                        currentIndex = listImagePath.size() - 1;
                                    }
                                }
                            }
                            // The boxed Long list is unboxed into a long[] so it can travel as a
                            // primitive array extra.
                            Long[] arrTimeStamp = listTimeStamp.toArray(new Long[listTimeStamp.size()]);
                            long[] timeStamps = new long[arrTimeStamp.length];
                            for (index = 0; index < arrTimeStamp.length; index++) {
                                timeStamps[index] = arrTimeStamp[index];
                            }
                            startImageViewerActivity(mMainActivity, v, "t_image", listBody, listImagePath, timeStamps, currentIndex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Link preview memo. It shows the URL, title, description and thumbnail stored on the memo,
     * and tapping the card opens the stored original URL.
     */
    public class ViewHolderC extends ViewHolderA {
        private View ogtagLayout;
        private TextView ogUrl;
        private TextView ogDesc;
        private TextView ogTitle;
        private ImageView ogThumbnail;

        public ViewHolderC(Context ctx, View itemView) {
            super(ctx, itemView);
            ogtagLayout = itemView.findViewById(R.id.ogtag_layout);
            ogUrl = (TextView) itemView.findViewById(R.id.og_url);
            ogDesc = (TextView) itemView.findViewById(R.id.og_desc);
            ogTitle = (TextView) itemView.findViewById(R.id.og_title);
            ogThumbnail = (ImageView) itemView.findViewById(R.id.og_image);

            // Style "h" gets the dark card shape with light grey title text; other styles use the
            // standard shape with black text.
            if ("h".equals(mStyle)) {
                ogtagLayout.setBackgroundResource(R.drawable.shape_og_tag_dark);
                ogTitle.setTextColor(0xFFEBEBEB);
            } else {
                ogtagLayout.setBackgroundResource(R.drawable.shape_og_tag);
                ogTitle.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void setView(final Memo memo, final int position) {
            super.setView(memo, position);
            setOgTagUI(itemView, memo);
        }

        private void setOgTagUI(final View itemView, final Memo memo) {
            ogUrl.setText(memo.getOgUrl());
            ogDesc.setText(memo.getOgDescription());
            ogTitle.setText(memo.getOgTitle());

            // The preview image is fetched from its URL by Glide with a cross-fade. No listener is
            // attached, so a failed load is left to Glide's defaults.
            Glide.with(mMainActivity).load(memo.getOgImageUrl())
                    .fitCenter()
                    .thumbnail(0.3f)
                    .crossFade()
                    .into(ogThumbnail);

            ogtagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This opens getOgOriginalUrl, which is not the getOgUrl text shown on the
                    // card.
                    if (!blockClickEvent((SwipableLayout) itemView)) {
                        goToUrl(itemView.getContext(), memo.getOgOriginalUrl());
                    }
                }
            });
        }
    }

    /**
     * Video memo holder. It shows a 16:9 thumbnail box sized from IMAGE_WIDTH, and tapping it
     * hands the memo's video id to MainActivity.playYoutubeVideo.
     */
    public class ViewHolderD extends ViewHolderA {
        public View youtubeLayout;
        public ImageView youtubeThumb;

        public ViewHolderD(Context ctx, View itemView) {
            super(ctx, itemView);
            youtubeLayout = itemView.findViewById(R.id.youtubeLayout);
            youtubeThumb = (ImageView) itemView.findViewById(R.id.yotubeThumb);
            //youtube layout도 maskbg를 설정해 준다

            View imageMask = youtubeLayout.findViewById(R.id.imageMask);

            // The mask follows the same style rule as in ViewHolderB, but here it is looked up
            // inside youtubeLayout rather than on the item root.
            if ("h".equals(mStyle)) {
                imageMask.setBackgroundResource(R.drawable.image_mask_n);
            } else {
                imageMask.setBackgroundResource(R.drawable.image_mask);
            }
        }

        @Override
        public void setView(final Memo memo, final int position) {
            super.setView(memo, position);
            youtubeLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // This is a fixed 16:9 box: IMAGE_WIDTH 846 gives 475 px. Only the height in the
            // existing layout params changes, and it takes effect at the next layout pass.
            int imageViewHeight = (IMAGE_WIDTH * 9) / 16;
            youtubeLayout.getLayoutParams().height = imageViewHeight;
            // getYoutubeUrl is the image source Glide loads into the thumbnail.
            Glide.with(mMainActivity).load(memo.getYoutubeUrl())
                    .fitCenter()
                    .thumbnail(0.3f)
                    .into(youtubeThumb);
            youtubeThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!blockClickEvent((SwipableLayout) itemView)) {
                        mMainActivity.playYoutubeVideo(memo.getYoutubeVid());
                    }
                }
            });
        }
    }

    /**
     * Swaps in a new result set, such as a filtered query, and redraws every row. From then on,
     * counts and positions come from the new results.
     */
    public void replaceModel(RealmResults<Memo> listMemo) {
        mListMemo = listMemo;
        this.notifyDataSetChanged();
    }

    /**
     * Opens the image viewer with three parallel lists, where index i of each describes the same
     * image, plus the index to show first. Being static, it needs only an Activity, not an adapter
     * instance.
     */
    public static void startImageViewerActivity(Activity activity,
                                                View shareView,
                                                String shareViewTransitionName,
                                                ArrayList<String> listBody,
                                                ArrayList<String> listImagePath,
                                                long[] arrTimeStamp,
                                                int currentIndex) {
        Intent i = new Intent(activity, ImageViewerActivity.class);
        i.putExtra("listBody", listBody);
        i.putExtra("listImagePath", listImagePath);
        i.putExtra("arrTimeStamp", arrTimeStamp);
        i.putExtra("currentIndex", currentIndex);
        activity.startActivity(i);
    }
}
