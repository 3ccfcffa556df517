/*
 * Shows a modal dialog with an animated spinner and an optional message. The static show builds
 * the dialog from the custom_progress layout and style, centres it with half dimming, and shows
 * it. The spinner animation starts when the window focus changes. dismiss(Context) closes the
 * dialog only while the given Activity is alive. Both methods swallow exceptions from the dialog
 * call they wrap.
 */
package com.android.workpulse.libprogressbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The spinner view's background must be an AnimationDrawable, or this cast throws. start
        // runs on every focus change, whether focus is gained or lost.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();

    }

    /**
     * Shows the progress dialog, or returns null if the context is not a live Activity.
     */
    public static CustomProgress show(Context context, CharSequence message,
                                      boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        if (context == null || !(context instanceof Activity)
                || ((Activity) context).isDestroyed()) {
            return null;
        }
        CustomProgress dialog = new CustomProgress(context, R.style.CustomProgress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.custom_progress);
        // A null or empty message hides the message view instead of showing blank text.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dimAmount of 0.5 darkens what lies behind the dialog halfway between none (0) and full
        // (1).
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);

        try {
            // Any exception from show is swallowed and the dialog is still returned, so a non-null
            // result may not be on screen.
            dialog.show();
        } catch (Exception e) {

        }
        return dialog;
    }


    public void dismiss(Context context) {
        if (context == null || !(context instanceof Activity)
                || ((Activity) context).isDestroyed()) {
            return;
        }
        try {
            dismiss();
        } catch (Exception e) {

            // Failures are logged with an empty tag and not rethrown.
            Log.e("", e.getMessage());
        }
    }

}
