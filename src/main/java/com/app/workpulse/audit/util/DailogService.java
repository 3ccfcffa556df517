/*
 * Shows the app's modal dialogs and runs the sign-out flow. Platform AlertDialogs pass their
 * button presses to DialogBtnClickListener callbacks, and custom dialogs are built from the
 * alert_dialog layout with an Ok view. logoutTask is where several paths end: the session-expired
 * dialog, the logout confirmation, and errorDialog when the response code is 401. It clears the
 * stored remember-me and user state, asks the server to revoke the token, and restarts at
 * SignInActivity on a fresh task.
 */
package com.app.workpulse.audit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.SignInActivity;
import com.app.workpulse.audit.form.interfaces.RequestValidator;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.RememberPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.profile.ProfileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DailogService {

    static String TAG = DateService.class.getName();

    /**
     * Cannot be dismissed with back or an outside touch, so Ok is the only way out. A null
     * listener is allowed, and the listener runs before the dialog is dismissed.
     */
    public static void showAlertDialog(Context context, String title, final String message, final DailogService.DialogBtnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, id) -> {
                    if (listener != null)
                        listener.onPositiveBtnClicked();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Title and message come from the validator, so validator must be non-null. Otherwise this
     * behaves like showAlertDialog.
     */
    public static void validationAlertDialog(Context context, RequestValidator validator, final DialogBtnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(validator.getTitle())
                .setMessage(validator.getMsg())
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, id) -> {
                    if (listener != null)
                        listener.onPositiveBtnClicked();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Returns the shown Dialog so the caller can dismiss it itself. Each button calls its own
     * listener method (positive or negative) and then dismisses, and when isCancelable is true a
     * back press closes the dialog without calling either.
     */
    public static Dialog showConfirmationDialog(Context context, String title, final String message, final boolean isCancelable, String positiveButtonText, String negativeButtonText, final ConfirmationDialogBtnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(isCancelable);
        alertDialog.setPositiveButton(positiveButtonText, (dialog, which) -> {
            if (listener != null) {
                listener.onPositiveBtnClicked();
            }
            dialog.dismiss();
        });
        alertDialog.setNegativeButton(negativeButtonText, (dialog, which) -> {
            if (listener != null) {
                listener.onNegativeBtnClicked();
            }
            dialog.dismiss();
        });
        return alertDialog.show();
    }

    public static void showDailog(Activity activity, final String title, final String body) {
        // Nothing is shown for a null or destroyed activity, because a dialog needs a live window
        // to attach to.
        if (activity != null && !activity.isDestroyed()) {
            final Dialog dialog = new Dialog(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
            // The window background is cleared so that only the background drawn by alert_dialog
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.alert_dialog);
            dialog.setCanceledOnTouchOutside(true);

            TextView titleTxt = (TextView) dialog.findViewById(R.id.title);
            TextView bodyTxt = (TextView) dialog.findViewById(R.id.detail);
            // The concatenation turns a null title or body into the text "null" instead of
            // throwing.
            titleTxt.setText("" + title);
            bodyTxt.setText("" + body);
            View dialogBtn = dialog.findViewById(R.id.ok);
            dialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Unlike showDailog, this has no destroyed-activity guard and ignores outside touches, so the
     * Ok view is the way out. Ok also finishes the calling activity.
     */
    public static void showActionDialog(final Activity activity, final String title, final String body) {
        final Dialog dialog = new Dialog(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView titleTxt = (TextView) dialog.findViewById(R.id.title);
        TextView bodyTxt = (TextView) dialog.findViewById(R.id.detail);
        titleTxt.setText("" + title);
        bodyTxt.setText("" + body);
        View dialogBtn = dialog.findViewById(R.id.ok);
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Java picks this Context overload only when the argument's declared type is not Activity.
     * This version shows the dialog without the isDestroyed check.
     */
    public static void showDailog(Context mContext, final String title, final String body) {
        final Dialog dialog = new Dialog(mContext, R.style.Base_Theme_AppCompat_Light_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        TextView titleTxt = (TextView) dialog.findViewById(R.id.title);
        TextView bodyTxt = (TextView) dialog.findViewById(R.id.detail);
        titleTxt.setText("" + title);
        bodyTxt.setText("" + body);
        View dialogBtn = dialog.findViewById(R.id.ok);
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Ok runs logoutTask. Touching outside closes the dialog without logging out, because
     * cancel-on-touch-outside is enabled.
     */
    public static void showUnAuthorizedUserDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        TextView titleTxt = (TextView) dialog.findViewById(R.id.title);
        TextView bodyTxt = (TextView) dialog.findViewById(R.id.detail);
        titleTxt.setText("Session expired");
        bodyTxt.setText("Your session has expired. Please log-in again");
        View dialogBtn = dialog.findViewById(R.id.ok);
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logoutTask(activity);
            }
        });
        dialog.show();
    }

    /**
     * The builder keeps its default cancelable setting, so a back press acts like No. Yes finishes
     * the activity without dismissing the dialog first.
     */
    public static void showAlerDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert")
                .setMessage("All your captured data for this audit will be lost if you opt to go back. Do you still wish to go back ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only Yes leads anywhere: it calls logoutTask. No cancels, and back is disabled by
     * setCancelable(false).
     */
    public static void logoutConformationDialog(final Activity activity, final String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage("" + msg)
                .setCancelable(false)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                logoutTask(activity);

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The order of the steps matters. The analytics event is logged, saved credentials are wiped
     * unless remember-me is on, the token is revoked, local user state is reset, notifications are
     * cleared, and finally the activity stack is replaced by sign-in.
     */
    public static void logoutTask(final Activity activity) {
        AnalyticsUtil.addEvent(activity, AnalyticsUtil.EVENT_LOGOUT);
        RememberPreference rememberPreference = new RememberPreference(activity);
        // When remember-me is off, the stored user name and access id are blanked so the sign-in
        // form starts empty.
        if (!rememberPreference.isRemembered()) {
            rememberPreference.setUserName("");
            rememberPreference.setAccessId("");
            rememberPreference.setRememberMe(false);
        }

        UserPreference userPreference = new UserPreference(activity);
        LoginUtil loginUtil = new LoginUtil();
        APIPreference apiPreference = new APIPreference(activity);
        // The base URL is concatenated directly, so getAPIUrl must end with a slash. A base of
        // "<base>/" gives "<base>/api/account/logout".
        String logoutUrl = apiPreference.getAPIUrl() + "api/account/logout";
        // The auth token is read here, before logoutDone() runs, so the revoke request is sent
        // with the session's token.
        loginUtil.revokeAppToken(activity.getApplicationContext(), logoutUrl, userPreference.getAuthToken());
        userPreference.logoutDone();

        // Any failure while cancelling notifications is only logged, so the sign-out still reaches
        // the sign-in screen.
        try {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        // Clears the statically cached profile image so the next user does not see it.
        ProfileUtil.loginUserProfileImage = null;
        Intent intent = new Intent(activity, SignInActivity.class);
        // NEW_TASK together with CLEAR_TASK makes SignInActivity the root of a fresh task, so back
        // cannot return to screens from the signed-in session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Builds the message from a JSON error body. "error_description" is read after "message", so
     * it wins: {"message":"A","error_description":"B"} shows "B". A body that is not JSON is
     * logged and falls through to the defaults.
     */
    public static void errorDialog(final Activity activity, String response, final int responseCode) {
        String msg = null;
        String title = "";
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);

                if (!object.isNull("message")) {
                    msg = object.getString("message");
                }

                if (!object.isNull("error_description")) {
                    msg = object.getString("error_description");
                }

                if (!object.isNull("title")) {
                    title = object.getString("title");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty or blank message is replaced by a fixed text: the session-expired text for 401
        // and a generic retry text for any other code.
        if (msg == null || msg.trim().length() == 0) {
            if (responseCode == 401) {
                msg = "Your session has expired. Please log-in again";
            } else {
                msg = "Something went wrong, please try again.";
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("Ok", (dialog, id) -> {
                    dialog.dismiss();
                    // For a 401 the user is signed out only after pressing Ok, so the message is
                    // read first.
                    if (responseCode == 401) {
                        logoutTask(activity);
                    }
                })
                .show()
                .show();
    }

    public static void showAlertDialogWithListener(Context context, String title, final String message, final DailogService.DialogBtnClickListener listener) {
        // Requires a live Activity, so a plain Context shows nothing. This dialog keeps the
        // default cancelable setting, so back closes it without calling the listener.
        if (context != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Ok", (dialog, id) -> {
                        if (listener != null)
                            listener.onPositiveBtnClicked();
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Callback for single-button dialogs, called before the dialog is dismissed.
     */
    public interface DialogBtnClickListener {
        void onPositiveBtnClicked();
    }

    /**
     * Adds the negative-button callback used by showConfirmationDialog.
     */
    public interface ConfirmationDialogBtnClickListener extends DialogBtnClickListener {
        void onNegativeBtnClicked();
    }
}
