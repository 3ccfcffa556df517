/*
 * Turns geofence status codes into localized messages and shows non-cancelable alert dialogs about
 * location problems. At most one dialog is tracked at a time: sAlertDialog holds it and sContext
 * holds the context it was built with. Each show method stores the context, builds its dialog,
 * closes any previous dialog that is still showing via dismissErrDialog, and shows the new one
 * only while the Activity is alive. Button handlers dismiss the dialog first and then notify the
 * optional listener. The liveness checks cast the context to Activity, so callers are expected to
 * pass an Activity.
 */
package com.app.workpulse.audit.geo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.app.workpulse.audit.R;
import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Maps geofencing error codes to error strings.
 */
public class GeofenceErrorMessages {
    /**
     * The context of the most recently built dialog. dismissErrDialog checks that this Activity
     * still exists before dismissing.
     */
    private static Context sContext;
    /**
     * The dialog from the most recent show call. It is overwritten each time, so only the latest
     * dialog can be closed through dismissErrDialog.
     */
    private static AlertDialog sAlertDialog;

    /**
     * Private constructor, so the class is only used through its static members.
     */
    private GeofenceErrorMessages() {
    }

    /**
     * Returns the error string for a geofencing error code.
     */
    public static String getErrorString(Context context, int errorCode) {
        // Returns an empty string, without touching resources, when there is no context or its
        // Activity is already destroyed.
        if (context == null || ((Activity) context).isDestroyed())
            return "";
        Resources mResources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return mResources.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return mResources.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return mResources.getString(R.string.geofence_too_many_pending_intents);
            // Any code other than the three listed falls back to the generic unknown-error string.
            default:
                return mResources.getString(R.string.unknown_geofence_error);
        }
    }

    /**
     * Offers Retry and Exit. Because setCancelable(false) blocks back-press dismissal, the user
     * must pick one. Retry calls onPositiveBtnClicked and Exit calls onNegativeBtnClicked, each
     * after the dialog is closed.
     */
    public static void showErrUnableToGetLocation(Context context, DialogBtnClickListener listener) {
        sContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getResources().getString(R.string.err_unable_to_get_location));

        builder.setPositiveButton(context.getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onPositiveBtnClicked();
                    }
                });

        builder.setNegativeButton(context.getString(R.string.exit_audit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onNegativeBtnClicked();
                    }
                });
        // Closes a dialog still showing from an earlier call before sAlertDialog is replaced. Once
        // the field is overwritten, that older dialog can no longer be reached from this class.
        dismissErrDialog();
        sAlertDialog = builder.create();
        // The dialog is created either way but is shown only for a live Activity, because a
        // destroyed Activity has no window to attach it to.
        if (context != null && !((Activity) context).isDestroyed())
            sAlertDialog.show();
    }

    /**
     * Shows the fixed not-in-location message under the alert string as title. OK closes the
     * dialog and then calls onDismiss.
     */
    public static void showAlertForLocation(Context context, String title, DialogDismissListener listener) {
        sContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setCancelable(false);
        builder.setMessage(context.getResources().getString(R.string.err_not_in_loc));

        builder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onDismiss();
                    }
                });
        dismissErrDialog();
        sAlertDialog = builder.create();
        if (context != null && !((Activity) context).isDestroyed())
            sAlertDialog.show();

    }

    /**
     * Same as the listener variant of showAlertForLocation, except the body text is the caller's
     * msg instead of the fixed not-in-location string.
     */
    public static void showAlertForLocationWithMsg(Context context, String title, String msg, DialogDismissListener listener) {
        sContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setCancelable(false);
        builder.setMessage(msg);

        builder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onDismiss();
                    }
                });
        dismissErrDialog();
        sAlertDialog = builder.create();
        if (context != null && !((Activity) context).isDestroyed())
            sAlertDialog.show();

    }

    /**
     * Variant without a listener. OK only closes the dialog and nobody is notified.
     */
    public static void showAlertForLocation(Context context, String title) {
        sContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setCancelable(false);
        builder.setMessage(context.getResources().getString(R.string.err_not_in_loc));

        builder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dismissErrDialog();
        sAlertDialog = builder.create();
        if (context != null && !((Activity) context).isDestroyed())
            sAlertDialog.show();
    }

    /**
     * Does nothing unless the tracked dialog is showing and its context is a live Activity. After
     * this method, the stale reference stays in sAlertDialog until the next show call replaces it.
     * LocationManager also calls this when it begins fetching a location.
     */
    public static void dismissErrDialog() {
        if (sAlertDialog != null && sAlertDialog.isShowing()) {
            if (sContext != null && sContext instanceof Activity && !((Activity) sContext).isDestroyed()) {
                sAlertDialog.dismiss();
            }
        }
    }

    /**
     * Callbacks for the Retry and Exit buttons of showErrUnableToGetLocation.
     */
    public interface DialogBtnClickListener {
        void onPositiveBtnClicked();

        void onNegativeBtnClicked();
    }

    /**
     * Called after the OK button has closed a location alert.
     */
    public interface DialogDismissListener {
        void onDismiss();
    }
}
