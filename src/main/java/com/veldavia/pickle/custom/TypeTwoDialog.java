/*
 * Untitled two-button dialog with top and bottom messages; the stored style preference picks the
 * dark or light layout, and callers set each text and click handler afterwards.
 */
package com.veldavia.pickle.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvalor.ui.R;
import com.veldavia.pickle.Util.PrefUtil;

public class TypeTwoDialog extends Dialog {

    private TextView mDescTop;
    private TextView mDescBottom;
    private TextView mBtnOk;
    private TextView mBtnCancel;

    public TypeTwoDialog(Context context) {
        super(context);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String style = PrefUtil.getStyle(context);
        if ("h".equals(style)){
            setContentView(R.layout.dialog_type_b_dark);
        } else {
            setContentView(R.layout.dialog_type_b);
        }
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mDescTop = (TextView) findViewById(R.id.desc_top);
        mDescBottom = (TextView) findViewById(R.id.desc_bottom);
        mBtnOk = (TextView) findViewById(R.id.btn_ok);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);

    }

    public void setDescTop(String message){
        mDescTop.setText(message);
    }

    public void setDescBottom(String message){
        mDescBottom.setText(message);
    }

    public void setBtnOk(String text, View.OnClickListener click){
        mBtnOk.setText(text);
        mBtnOk.setOnClickListener(click);
    }

    /**
     * Neither button closes the dialog on its own; the handlers must call dismiss.
     */
    public void setBtnCancel(String text, View.OnClickListener click){
        mBtnCancel.setText(text);
        mBtnCancel.setOnClickListener(click);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // dismiss runs after the default handling, so back closes the dialog even when it was made
        // non-cancelable.
        dismiss();
    }


}
