/*
 * Shows a RealmResults of Tag objects in a RecyclerView, one item_tag view per tag, with the text
 * '#' plus the tag. The adapter looks up text and background colours from ColorMap once, for the
 * given style, and applies them as each holder is built. Every tag view shares the click listener
 * passed to the constructor. sortTagByCount reorders the backing results by count.
 */
package com.veldavia.pickle;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalor.ui.R;
import com.veldavia.pickle.data.model.Tag;

import io.realm.RealmResults;
import io.realm.Sort;

public class BottomTagAdapter extends RecyclerView.Adapter<BottomTagAdapter.ViewHolderTag> {
    public class ViewHolderTag extends RecyclerView.ViewHolder {
        public TextView tag;

        public ViewHolderTag(View itemView) {
            super(itemView);

            tag = (TextView) itemView.findViewById(R.id.tag);
            // COLOR_TAG and COLOR_TAG_BG belong to the enclosing adapter and are set in its
            // constructor, before any holder can exist.
            tag.setTextColor(COLOR_TAG);

            // Only ShapeDrawable or GradientDrawable backgrounds are recoloured; any other
            // background keeps its own colour.
            Drawable background = tag.getBackground();
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable)background).getPaint().setColor(COLOR_TAG_BG);
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable)background).setColor(COLOR_TAG_BG);
            }
        }

        public void setView(Tag data) {
            tag.setText("#" + data.getTag());
            tag.setOnClickListener(mTagClickListener);
        }
    }

    private RealmResults<Tag> mListTag;
    private View.OnClickListener mTagClickListener;
    private final int COLOR_TAG, COLOR_TAG_BG;

    public BottomTagAdapter(RealmResults<Tag> listTag, String style, View.OnClickListener tagClickListener) {
        mListTag = listTag;
        mTagClickListener = tagClickListener;

        COLOR_TAG = ColorMap.getColor(style, ColorMap.ACTIONBAR_TEXT);
        COLOR_TAG_BG = ColorMap.getColor(style, ColorMap.ACTIONBAR_BG);
    }

    @Override
    public ViewHolderTag onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new ViewHolderTag(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderTag holder, int position) {
        Tag tag = mListTag.get(position);
        holder.setView(tag);
    }

    @Override
    public int getItemCount() {
        return mListTag.size();
    }

    public void sortTagByCount() {
        // Highest count first. No notify call is made here, so the caller has to refresh the view.
        mListTag.sort("count", Sort.DESCENDING);
    }
}
