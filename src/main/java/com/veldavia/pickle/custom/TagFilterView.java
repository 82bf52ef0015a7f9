/*
 * Lays out Realm Tag results as tappable tiles in horizontal rows stacked vertically, led by a
 * show-all tile, and wraps to a new row when the summed tile widths reach the width passed in. A
 * tap clears the style of every tile in every row, selects the tapped tile and reports its tag
 * name to the tag listener, or notifies the show-all listener instead.
 */
package com.veldavia.pickle.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.veldavia.pickle.R;
import com.veldavia.pickle.Util.UIUtil;
import com.veldavia.pickle.model.realm.Tag;

import io.realm.RealmResults;

import java.util.ArrayList;

public class TagFilterView extends LinearLayout{


    public interface TagClickListener{
        void onTagClick(String tag);
    }
    public interface AllTagClickListener{
        void onAllTagClick();
    }

    private final int MAX_WIDTH; // 한줄의 최대 width
    private RealmResults<Tag> mListTag;
    private ArrayList<TagView> mListTagView;

    private TagClickListener mListener;
    private AllTagClickListener mAllTagClickListener;
    private TagView mShowAllTag;


    public TagFilterView(Context context, int maxWidth, RealmResults<Tag> list){
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        MAX_WIDTH = maxWidth;
        mListTag = list;
        mListTagView = new ArrayList<>();
        buildList();
    }

    public void setFilterClickListener(TagClickListener listener){
        mListener = listener;
    }

    public void setAllTagClickListener(AllTagClickListener listener){
        mAllTagClickListener = listener;
    }

    /**
     * Rebuilds every row from scratch; the tag view list and the child views are cleared first, so
     * repeated calls don't duplicate tiles.
     */
    private void buildList(){
        LinearLayout line = new LinearLayout(this.getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtil.dp2px(getContext(), 10);
        params.bottomMargin = UIUtil.dp2px(getContext(), 10);
        line.setLayoutParams(params);

        mListTagView.clear();

        // 이미 add된 뷰가 있나 확인 후 어차피 add 됐던 뷰니까 떼었다가 다시 달음
        if (getChildCount() > 0)
            removeAllViews();

        // 맨 처음에는 모든 메모보기 타일이 들어감
        mShowAllTag = makeTagView(getContext().getString(R.string.memo_all));
        // This overrides the listener set by makeTagView, so this tile never calls onTagClick, and
        // it is styled as selected only when a show-all listener exists.
        mShowAllTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllTagClickListener != null) {
                    mAllTagClickListener.onAllTagClick();
                    setTagViewSelected((TagView) v);
                }
            }
        });
        mListTagView.add(mShowAllTag);
        setTagViewSelected(mShowAllTag);

        // Row width is the sum of tile widths. Example with MAX_WIDTH 300, show-all 80 and tags of
        // 100, 100 and 50: the sums 180 and 280 stay on row one, 330 is not below 300, so the 50
        // tile opens row two, whose width restarts at 50.
        int currentLineWidth = mShowAllTag.getTextViewWidth();
        line.addView(mShowAllTag);
        this.addView(line);

        // 새 라인을 만들경우를 위해 param 미리 설정
        LinearLayout.LayoutParams newLineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Later rows all share this one params object, which has a bottom margin only, unlike the
        // first row.
        newLineparams.bottomMargin = UIUtil.dp2px(getContext(), 10);

        // 태그 타일 추가
        if (mListTag.isValid() && mListTag.isLoaded()) {
            for (Tag tag : mListTag) {
                TagView tv = makeTagView("#" + tag.getTag());
                currentLineWidth += tv.getTextViewWidth();
                if (currentLineWidth < MAX_WIDTH) {
                    line.addView(tv);
                } else {
                    line = new LinearLayout(getContext());
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setLayoutParams(newLineparams);
                    line.addView(tv);
                    this.addView(line);
                    currentLineWidth = tv.getTextViewWidth();
                }
                mListTagView.add(tv);
            }
        }
    }

    /**
     * Casts every child to LinearLayout and every grandchild to TagView, so only rows built by
     * buildList may be added to this view.
     */
    private void clearSelectedStyle(){

        // tag들이 있는 linearlayout을 읽어옴 (개행)
        for(int x=0; x<getChildCount(); x++){
            LinearLayout line = (LinearLayout) getChildAt(x);
            // 그중에 라벨 tagview 선택
            for (int y=0; y<line.getChildCount(); y++){
                TagView tv = (TagView) line.getChildAt(y);
                tv.setTagStyle(false);
            }
        }
    }

    private TagView makeTagView(String tag){
        TagView tv = new TagView(getContext());
        tv.setTag(tag);
        tv.showEndPadding();
        tv.setOnClickListener(mTagClickListener);
        return tv;
    }

    /**
     * This is a field initializer, which runs before the constructor body, so it is already set
     * when buildList calls makeTagView.
     */
    private OnClickListener mTagClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TagView tv = (TagView)view;

            // tagString은 #tag 형식
            String tag = tv.getTagString();

            // clear selectedStyle
            setTagViewSelected(tv);

            // listener가 존재하면 tag 전달
            if (mListener != null && !TextUtils.isEmpty(tag)){
                  // substring(1) drops the # that buildList prefixed.
                  mListener.onTagClick(tag.substring(1));
            }
        }
    };

    /**
     * Rebuilding also resets the selection to the show-all tile.
     */
    public void notifyDatasetChanged(){
        buildList();
    }

    private void setTagViewSelected(TagView tagView){
        clearSelectedStyle();
        tagView.setTagStyle(true);
    }

    /**
     * Each match clears all styles before selecting itself, so with several matches the last one
     * stays selected; with no match the selection is unchanged.
     */
    public void setTagViewSelected(String tag){
        for(TagView tagView : mListTagView){
            if (tagView.getTagString().equals(tag)){
                setTagViewSelected(tagView);
            }
        }
    }
    public void setShowAllTagSelected(){
        if (mShowAllTag != null){
            TagView tagview = mShowAllTag;
            setTagViewSelected(tagview);
        }
    }
}
