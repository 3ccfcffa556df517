/*
 * Shows a long toast centred on the screen. It does nothing for a null context and logs any
 * exception instead of passing it to the caller.
 */
package com.app.workpulse.audit.action_plan.add.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    static String TAG = new ToastUtil().getClass().getName();

    public  static void showToast(Context cntx, String msg){
        try {
            if (cntx != null) {
                Toast toast=Toast.makeText(cntx, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception err){
            Log.e(TAG, err.getMessage());
        }
    }
}
