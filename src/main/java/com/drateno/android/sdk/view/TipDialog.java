/*
 * One-button notice dialog. The setters store the title, message, button label and listeners, and
 * return this for chaining. show builds a non-cancelable AlertDialog from them, and dismiss closes
 * the last dialog shown.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** A plain notice dialog with one button, built by chained setters. */
public class TipDialog {
    private final Activity activity;
    private String title;
    private String message;
    /**
     * A string resource id, handed to AlertDialog.Builder.setPositiveButton(int, ...).
     */
    private int positiveLabel;
    private View.OnClickListener positiveListener;
    private DialogInterface.OnKeyListener keyListener;
    private AlertDialog dialog;

    public TipDialog(Activity activity) {
        this.activity = activity;
    }

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipDialog setPositiveButton(int label, View.OnClickListener listener) {
        this.positiveLabel = label;
        this.positiveListener = listener;
        return this;
    }

    public TipDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        return this;
    }

    public void show() {
        // setCancelable(false) stops the back key and outside taps from closing the dialog; the
        // key listener still receives key presses.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, null)
                .setOnKeyListener(keyListener)
                .setCancelable(false)
                .show();
        // The click listener is set only after show, because the button exists only then.
        // Replacing it bypasses the builder's handler, so a click no longer closes the dialog;
        // positiveListener has to call dismiss to close it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
    }

    public void dismiss() {
        // Does nothing if show was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
