/*
 * Untitled single-button dialog whose dark or light layout is picked from the stored style
 * preference; callers fill in the message, the button text and the click handler after
 * construction.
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

public class TypeOneDialog extends Dialog {

    private TextView mDesc;
    private TextView mBtn;

    public TypeOneDialog(Context context) {
        super(context);
        // This must come before setContentView, since Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String style = PrefUtil.getStyle(context);
        if ("h".equals(style)){
            setContentView(R.layout.dialog_type_a_dark);
        } else {
            setContentView(R.layout.dialog_type_a);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDesc = (TextView) findViewById(R.id.desc);
        mBtn = (TextView) findViewById(R.id.btn_confirm);
    }

    public void setDesc(String message){
        mDesc.setText(message);
    }

    /**
     * The button doesn't close the dialog by itself; the click handler must dismiss it if needed.
     */
    public void setBtn(String text, View.OnClickListener click){
        mBtn.setText(text);
        mBtn.setOnClickListener(click);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
