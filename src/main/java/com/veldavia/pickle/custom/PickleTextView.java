/*
 * A TextView that replaces its typeface with the app's regular font for NORMAL style and the app
 * font in bold for BOLD style, once per constructor.
 */
package com.veldavia.pickle.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veldavia.pickle.util.FontLoader;

/**
 * 전체적으로 Typeface를 한방에 바꾸기 위한 뷰
 */
public class PickleTextView extends TextView {
    public PickleTextView(Context context) {
        super(context);

        applyTypeface(context);
    }

    public PickleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTypeface(context);
    }

    public PickleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyTypeface(context);
    }
    
    /**
     * Unlike the edit text, no default is applied first, so a view styled ITALIC or BOLD_ITALIC
     * keeps the typeface it was inflated with.
     */
    private void applyTypeface(Context context) {
        Typeface regularTypeface = FontLoader.getRegularTypeface(context);
        Typeface appTypeface = FontLoader.getAppTypeface(context);
        Typeface orig = getTypeface();

        if(orig != null) {
            switch(orig.getStyle()) {
                case Typeface.NORMAL:
                    setTypeface(regularTypeface, Typeface.NORMAL);
                    break;
                case Typeface.BOLD:
                    setTypeface(appTypeface, Typeface.BOLD);
                    break;
            }
        } else {
            setTypeface(regularTypeface, Typeface.NORMAL);
        }
    }
}
