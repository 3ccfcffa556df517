/*
 * Shows a shaking no-internet banner at the bottom of the foreground activity when a broadcast
 * arrives while offline, and removes it on the next broadcast. Each onReceive first drops any
 * banner this receiver instance added, then decides connectivity, and if offline inflates the
 * banner and attaches it to the activity's content frame on the UI thread; the frame and banner
 * are kept in fields for that later removal.
 */
package com.app.workpulse.audit.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.util.NetworkDetector;

public class InternetConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = InternetConnectivityReceiver.class.getCanonicalName();

    /**
     * Set only when a banner is added and null until then, so removal does nothing on the first
     * broadcast.
     */
    private FrameLayout mContentView;
    private LinearLayout mNoInternetView;
    private boolean mIsInternetConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"onReceive: ");
        Activity activity = AuditAppManager.getActivityInstance();

        removeInternetNotAvailableView(activity);

        // Up to Android 6.0 connectivity is checked directly
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && activity != null) {
            mIsInternetConnected = new NetworkDetector().isConnectingToInternet();
        } else {
            // When no activity is available, or on API 24 and above, the static flag in
            // AuditAppManager decides instead.
            mIsInternetConnected = AuditAppManager.sIsConnectedToInternet;
        }

        if (activity != null && !mIsInternetConnected) {
            mContentView = (FrameLayout) activity.findViewById(android.R.id.content);
            Log.d(TAG,"onReceive: Internel before remove");
            removeInternetNotAvailableView(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout_ attributes on the layout's root are not
            // applied; Gravity.BOTTOM only places the banner's children within it.
            mNoInternetView = (LinearLayout) inflater.inflate(R.layout.internet_error_dialog,null);
            mNoInternetView.setGravity(Gravity.BOTTOM);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Adding view");
                    mContentView.addView(mNoInternetView);
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    mNoInternetView.startAnimation(shake);
                }
            });
        }
    }

    private void removeInternetNotAvailableView(Activity activity) {
        if (mContentView != null && activity != null) {
            activity.runOnUiThread(() -> mContentView.removeView(mNoInternetView));
        }
    }
}
