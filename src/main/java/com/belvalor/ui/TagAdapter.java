/*
 * Shows Realm tag results as tappable chips coloured by the theme. The constructor picks the text
 * and background colours once from the palette style. Each view holder applies them when it is
 * created, to the text and to a ShapeDrawable or GradientDrawable background. bind shows the name
 * with a "#" prefix and attaches the shared click listener. The item count comes straight from the
 * live results, so new data appears only after the owner calls notifyDataSetChanged.
 */
package com.belvalor.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldavia.pickle.data.model.Tag;

import io.realm.RealmResults;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private RealmResults<Tag> tags;
    private final int textColor;
    private final int backgroundColor;
    private View.OnClickListener tagClickListener;

    public TagAdapter(RealmResults<Tag> tags, String style, View.OnClickListener tagClickListener) {
        this.tags = tags;
        this.tagClickListener = tagClickListener;
        textColor = ColorPalette.getColor(style, ColorPalette.textIndex);
        backgroundColor = ColorPalette.getColor(style, ColorPalette.backgroundIndex);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new TagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int i) {
        holder.bind(tags.get(i));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tag);
            tagText.setTextColor(textColor);

            Drawable drawable = tagText.getBackground();
            // Only ShapeDrawable and GradientDrawable backgrounds are tinted; other background
            // types keep their own colour.
            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).getPaint().setColor(backgroundColor);
            } else if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(backgroundColor);
            }
        }

        public void bind(Tag tag) {
            // The "#" prefix is part of the shown text, so a click listener that copies the text,
            // as ModifyActivity's does, also gets the "#".
            tagText.setText("#" + tag.getTag());
            tagText.setOnClickListener(tagClickListener);
        }
    }
}
