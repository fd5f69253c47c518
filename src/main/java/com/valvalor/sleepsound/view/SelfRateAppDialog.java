/*
 * A dialog with the dialog_rate layout and two buttons. Callers give each button its text and a
 * callback.
 */
package com.valvalor.sleepsound.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.valvalor.sleepsound.R;
import com.valvalor.sleepsound.utils.PreferencesUtils;

/**
 * The rate prompt shown on leaving: a message with a rate button and a cancel button.
 */
public class SelfRateAppDialog extends Dialog {
    private final Button mYesButton;
    private final Button mNoButton;

    public SelfRateAppDialog(Context context, PreferencesUtils preferencesUtils) {
        super(context);
        // The content view must be set before the lookups below, or findViewById would return
        // null.
        setContentView(R.layout.dialog_rate);
        mYesButton = findViewById(R.id.yes_button);
        mNoButton = findViewById(R.id.no_button);
    }

    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        mYesButton.setText(text);
        // The click only calls the listener, so closing the dialog is up to the listener.
        mYesButton.setOnClickListener(v -> listener.onYesClick());
    }

    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        mNoButton.setText(text);
        mNoButton.setOnClickListener(v -> listener.onNoClick());
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
