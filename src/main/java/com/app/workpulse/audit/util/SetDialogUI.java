package com.app.workpulse.audit.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SetDialogUI {

    /**
     * Centres the dialog and makes it nearly screen wide in portrait and under half the width in
     * landscape, as the admin PIN dialog does.
     */
    public static void setUI(Activity activity, Dialog dialog) {
        float widthRatio = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0.97f : 0.45f;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        Window window = dialog.getWindow();
        window.setLayout((int) (screenWidth * widthRatio), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
