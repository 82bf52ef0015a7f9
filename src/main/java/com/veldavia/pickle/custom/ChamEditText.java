/*
 * EditText that swaps in the app's regular or bold font from FontUtil, matching the style it was
 * inflated with, and lets a listener intercept the back key before the input method sees it.
 */
package com.veldavia.pickle.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.veldavia.pickle.Util.FontUtil;

public class ChamEditText extends EditText{

    private OnBackeyEvent mListener;

    /**
     * The constructors chain and each one also calls initFont, so initFont runs once per level;
     * each pass reads the typeface the previous pass set.
     */
    public ChamEditText(Context context){
        this(context, null);

        initFont(context);
    }

    public ChamEditText(Context context, AttributeSet attrs){
        this(context, attrs, android.R.attr.editTextStyle);

        initFont(context);
    }

    public ChamEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initFont(context);
    }

    private void initFont(Context context){
        Typeface normal = FontUtil.getRegular(context);
        Typeface bold   = FontUtil.getBold(context);

        Typeface old = this.getTypeface();
        this.setTypeface(normal, Typeface.NORMAL);

        // Only NORMAL and BOLD are mapped, so italic and bold-italic styles keep the regular font
        // set just above.
        if (old != null){
            // base에 설정된 font style 값에 따라.
            int style = old.getStyle();
            if (style == Typeface.NORMAL) {
                this.setTypeface(normal, Typeface.NORMAL);
            }
            else if (style == Typeface.BOLD) {
                this.setTypeface(bold, Typeface.BOLD);
            }
        } else {
            this.setTypeface(normal, Typeface.NORMAL);
        }

    }


    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only key-up reaches the listener, whose return value marks the event handled;
            // key-down, or no listener, falls through to the default handling.
            if(event.getAction() == KeyEvent.ACTION_UP)
            {
                if (mListener != null)
                    return mListener.onBackeyPressed();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackeyEvent{
        boolean onBackeyPressed();
    }

    public void setOnBackEvent(OnBackeyEvent listener){
        mListener = listener;
    }
}
