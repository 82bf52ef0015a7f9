/*
 * A dialog with two message lines and confirm and cancel buttons. It uses a dark layout when the
 * theme style is "h". The caller supplies each text and listener after construction.
 */
package com.veldavia.pickle.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvalor.ui.R;
import com.veldavia.pickle.util.ThemePrefs;

/**
 * yes/no 두가지의 선택이 가능한 다이얼로그
 */
public class TwoButtonDialog extends Dialog {
    private TextView descTopView;
    private TextView descBottomView;

    private TextView okButton;
    private TextView cancelButton;

    public TwoButtonDialog(Context context) {
        super(context);

        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if("h".equals(ThemePrefs.getStyle(context))) {
            setContentView(R.layout.dialog_type_b_dark);
        } else {
            setContentView(R.layout.dialog_type_b);
        }

        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        descTopView = (TextView)findViewById(R.id.desc_top);
        descBottomView = (TextView)findViewById(R.id.desc_bottom);
        okButton = (TextView)findViewById(R.id.btn_ok);
        cancelButton = (TextView)findViewById(R.id.btn_cancel);
    }

    public void setDescTop(String message) {
        descTopView.setText(message);
    }

    public void setDescBottom(String message) {
        descBottomView.setText(message);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        okButton.setText(text);
        // The given listener replaces any earlier one on this button. Nothing here dismisses the
        // dialog on click, so the listener must do it if needed.
        okButton.setOnClickListener(listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Calling dismiss after super closes the dialog on back even when it was made
        // non-cancelable.
        dismiss();
    }
}
