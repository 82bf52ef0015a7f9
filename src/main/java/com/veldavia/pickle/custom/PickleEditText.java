/*
 * An EditText that applies the app's regular or bold font, chosen by the style it was inflated
 * with. It also lets a caller handle the back key before the soft keyboard consumes it.
 */
package com.veldavia.pickle.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.veldavia.pickle.util.FontLoader;

/**
 * 전체적으로 Typeface를 한방에 바꾸기 위한 뷰
 */
public class PickleEditText extends EditText {
    private BackEventListener backEventListener;

    public interface BackEventListener {
        boolean onBack();
    }

    /**
     * The constructors chain down to the three-argument one, and each level calls applyTypeface.
     * The one-argument form therefore applies it three times, and the two-argument form twice.
     */
    public PickleEditText(Context context) {
        this(context, null);

        applyTypeface(context);
    }

    public PickleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);

        applyTypeface(context);
    }

    public PickleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface regularTypeface = FontLoader.getRegularTypeface(context);
        Typeface appTypeface = FontLoader.getAppTypeface(context);
        // This is read before the default below is set, so the switch sees the style that came
        // from XML or the theme, not the one just applied.
        Typeface orig = getTypeface();

        // This is the default for styles the switch does not handle, such as ITALIC or
        // BOLD_ITALIC, which end up with the regular font.
        setTypeface(regularTypeface, Typeface.NORMAL);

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

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back is routed to the listener, and its return value decides whether
        // the event is consumed. With no listener, the default IME handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(backEventListener != null) {
                return backEventListener.onBack();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackEvent(BackEventListener listener) {
        backEventListener = listener;
    }
}
