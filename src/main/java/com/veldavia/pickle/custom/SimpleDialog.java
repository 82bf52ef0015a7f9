/*
 * A message-only dialog with one confirm button, using a dark layout when the theme style is "h".
 * The caller sets the text and the button listener after construction.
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
 * 메시지만 표시하는 단순한 다이얼로그
 */
public class SimpleDialog extends Dialog {
    private TextView descView;
    private TextView confirmButton;

    public SimpleDialog(Context context) {
        super(context);

        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if("h".equals(ThemePrefs.getStyle(context))) {
            setContentView(R.layout.dialog_type_a_dark);
        } else {
            setContentView(R.layout.dialog_type_a);
        }

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        descView = (TextView)findViewById(R.id.desc);
        confirmButton = (TextView)findViewById(R.id.btn_confirm);
    }

    public void setDescription(String message) {
        descView.setText(message);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Dismissing after super closes the dialog on back even when it was made non-cancelable.
        dismiss();
    }
}
