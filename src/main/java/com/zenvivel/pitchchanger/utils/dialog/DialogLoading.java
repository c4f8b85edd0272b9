package com.zenvivel.pitchchanger.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zenvivel.pitchchanger.R;

/**
 * A spinner with a message, e.g. "Saving", that can't be cancelled by the user.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Activity activity, String message) {
        super(activity);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        TextView tvMessage = findViewById(R.id.tv_loading_message);
        tvMessage.setText(message);
    }
}
