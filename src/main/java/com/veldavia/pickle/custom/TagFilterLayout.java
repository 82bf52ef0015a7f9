/*
 * Lays out tag chips in rows that wrap at a given width, with an "all" chip first and then one
 * "#"-prefixed chip per tag from the Realm results. Only one chip is highlighted at a time: every
 * selection clears all the rows and then styles the chosen chip. Clicks report to the listeners,
 * and refresh rebuilds everything from the current results.
 */
package com.veldavia.pickle.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belvalor.ui.R;
import com.veldavia.pickle.data.model.Tag;
import com.veldavia.pickle.util.ScreenUtils;

import io.realm.RealmResults;

import java.util.ArrayList;

public class TagFilterLayout extends LinearLayout {
    private final int maxTagWidth;
    private TagClickListener filterListener;
    private AllTagClickListener allTagListener;

    private TagView allTagView;

    private RealmResults<Tag> tagList;
    private ArrayList<TagView> tagViews;

    /**
     * This is shared by the tag chips. The "all" chip gets its own listener in buildLayout, which
     * replaces this one.
     */
    private View.OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TagView tv = (TagView)view;
            String tagName = tv.getTagString();

            setTagViewSelected(tv);

            if(filterListener != null && !TextUtils.isEmpty(tagName)) {
                // The leading "#" added in buildLayout is stripped, so the chip "#work" reports
                // "work".
                filterListener.onFilterClick(tagName.substring(1));
            }
        }
    };

    public TagFilterLayout(Context context, int maxTagWidth, RealmResults<Tag> tagList) {
        super(context);

        setOrientation(VERTICAL);

        this.maxTagWidth = maxTagWidth;
        this.tagList = tagList;
        this.tagViews = new ArrayList<>();
        buildLayout();
    }

    public void setFilterClickListener(TagClickListener listener) {
        filterListener = listener;
    }

    public void setAllTagClickListener(AllTagClickListener listener) {
        allTagListener = listener;
    }

    private void buildLayout() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the first row gets a top margin. Later rows use linearParam, which has a bottom
        // margin only.
        lineParam.topMargin = ScreenUtils.dpToPx(getContext(), 10);
        lineParam.bottomMargin = ScreenUtils.dpToPx(getContext(), 10);

        line.setLayoutParams(lineParam);

        tagViews.clear();

        // Clearing the children and tagViews lets refresh rebuild the rows without duplicates.
        if(getChildCount() > 0) {
            removeAllViews();
        }

        allTagView = createTagView(getContext().getString(R.string.memo_all));
        allTagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves to "all" only when a listener is set.
                if(allTagListener != null) {
                    allTagListener.onAllTagClick();

                    TagView tv = (TagView)v;
                    setTagViewSelected(tv);
                }
            }
        });

        tagViews.add(allTagView);

        setTagViewSelected(allTagView);

        int lineWidth = allTagView.getTextViewWidth();
        line.addView(allTagView);

        addView(line);

        // When the results are invalid or not yet loaded, only the "all" row is shown.
        if(tagList.isValid() && tagList.isLoaded()) {
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearParam.bottomMargin = ScreenUtils.dpToPx(getContext(), 10);

            for (Tag t : tagList) {
                TagView tv = createTagView("#" + t.getTag());
                lineWidth += tv.getTextViewWidth();
                // Chip widths are summed per row. A chip goes on the current row only while the
                // sum stays strictly below maxTagWidth. For example, with a limit of 600, "all" at
                // 120 and chips of 200, 250 and 180, the first two share the row (320, then 570),
                // and 180 starts a new row.
                if (lineWidth < maxTagWidth) {
                    line.addView(tv);
                    Log.d("dev.log", " tag : " + t.getTag() + ", line width : " + lineWidth + ", tv.width : " + tv.getWidth());
                } else {
                    line = new LinearLayout(getContext());
                    line.setOrientation(HORIZONTAL);
                    line.setLayoutParams(linearParam);
                    line.addView(tv);
                    addView(line);
                    lineWidth = tv.getTextViewWidth();
                    Log.d("dev.log", "===========================");
                    Log.d("dev.log", " tag : " + t.getTag() + ", line width : " + tv.getTextViewWidth());
                }

                tagViews.add(tv);
            }
        }
    }

    private void clearSelection() {
        // This assumes every child is a row of TagViews, as buildLayout creates them.
        for(int i=0;i<getChildCount();i++) {
            LinearLayout line = (LinearLayout)getChildAt(i);
            for(int j=0;j<line.getChildCount();j++) {
                TagView tv = (TagView) line.getChildAt(j);
                tv.setTagStyle(false);
            }
        }
    }

    private TagView createTagView(String tagString) {
        TagView tv = new TagView(getContext());
        // setTag and showEndPadding must run before getTextViewWidth, because that width is
        // measured once and then cached.
        tv.setTag(tagString);
        tv.showEndPadding();
        if (TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL) {
            LinearLayout.LayoutParams params = new LayoutParams(tv.getTextViewWidth(), LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(params);
        }
        tv.setOnClickListener(tagClickListener);

        return tv;
    }

    public void refresh() {
        buildLayout();
    }

    private void setTagViewSelected(TagView tv) {
        clearSelection();
        tv.setTagStyle(true);
    }

    /**
     * Matching uses the displayed text with its "#" prefix, unlike the name passed to
     * onFilterClick. If several chips match, the last one stays highlighted. If none matches,
     * nothing changes.
     */
    public void setTagViewSelected(String tagName) {
        for(TagView tv : this.tagViews) {
            if(tv.getTagString().equals(tagName)) {
                setTagViewSelected(tv);
            }
        }
    }

    public void selectAllTag() {
        if(allTagView != null) {
            setTagViewSelected(allTagView);
        }
    }

    public interface TagClickListener {
        public void onFilterClick(String tag);
    }

    public interface AllTagClickListener {
        public void onAllTagClick();
    }
}
