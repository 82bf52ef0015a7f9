/*
 * A chip that wraps an inflated text view and switches between selected and unselected colors. The
 * colors depend on whether the theme style is "h". It also reports its own text and view widths,
 * which the tag layout uses to wrap rows.
 */
package com.veldavia.pickle.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvalor.ui.ColorPalette;
import com.belvalor.ui.R;
import com.veldavia.pickle.util.ImageUtils;
import com.veldavia.pickle.util.ThemePrefs;

public class TagView extends LinearLayout {
    private int textWidth;
    private int textViewWidth;
    private LinearLayout container;
    private PickleTextView tagTextView;

    private int selectedColor;
    private int normalColor;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_top_tag, null);
        tagTextView = (PickleTextView) container.findViewById(R.id.tag);

        String style = ThemePrefs.getStyle(context);

        // In style "h", the normal color is fixed and the selected color comes from the palette.
        // In other styles, both states use the palette background color and differ only in text
        // color and stroke.
        if("h".equals(style)) {
            normalColor = 0xff4a5563;
            selectedColor = ColorPalette.getColor(style, ColorPalette.backgroundIndex);
        } else {
            normalColor = ColorPalette.getColor(style, ColorPalette.backgroundIndex);
            selectedColor = normalColor;
        }

        // A new view is not selected, so it starts in the unselected style.
        setTagStyle(isSelected());

        addView(container);
    }

    public void setTagStyle(boolean select) {
        if(select) {
            tagTextView.setTextColor(Color.WHITE);
            ImageUtils.applyStrokeColor(tagTextView, selectedColor, select);
        } else {
            // The background resource is reset only for the unselected state. The selected state
            // changes only the text color and the stroke.
            tagTextView.setBackgroundResource(R.drawable.shape_top_tag_unselected_dark);

            if("h".equals(ThemePrefs.getStyle(getContext()))) {
                tagTextView.setTextColor(ColorPalette.getColor("h", ColorPalette.tintIndex));
                ImageUtils.applyStrokeColor(tagTextView, normalColor, select);
            } else {
                tagTextView.setTextColor(normalColor);
                ImageUtils.applyStrokeColor(tagTextView, normalColor, select);
            }
        }
    }

    /**
     * This overloads View.setTag(Object). A String argument lands here and sets the shown text,
     * not the view tag.
     */
    public void setTag(String tagString) {
        tagTextView.setText(tagString);
    }

    public int getTextWidth() {
        // This is cached after the first positive measurement, so later text changes are not
        // reflected.
        if(textWidth <= 0) {
            textWidth = (int)tagTextView.getPaint().measureText(tagTextView.getText().toString());
        }

        return textWidth;
    }

    public int getTextViewWidth() {
        if(textViewWidth <= 0) {
            // Zero for both specs means UNSPECIFIED, so the view is measured at its natural wrap
            // size. The width is cached like getTextWidth.
            measure(0, 0);
            textViewWidth = getMeasuredWidth();
        }

        return textViewWidth;
    }

    public void showEndPadding() {
        container.findViewById(R.id.endPadding).setVisibility(VISIBLE);
    }

    public String getTagString() {
        return tagTextView.getText().toString();
    }
}
