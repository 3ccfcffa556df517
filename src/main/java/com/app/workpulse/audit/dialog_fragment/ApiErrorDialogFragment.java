/*
 * Shows an alert dialog built from an ApiResponse. The title comes from the error's error field;
 * the message comes from errorDescription, then message, then a generic string. The single Ok
 * button dismisses the dialog and, for a 401 or 403 status, passes the activity to
 * DailogService.logoutTask.
 */
package com.app.workpulse.audit.dialog_fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.networks.ApiResponse;
import com.app.workpulse.audit.util.DailogService;

public class ApiErrorDialogFragment extends DialogFragment {
    private static final String LOG_TAG = ApiErrorDialogFragment.class.getSimpleName();
    private ApiResponse apiResponse;
    /**
     * Held so the Ok button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog mDialog;
    private NegativeBtnInterface negativeBtnInterface;
    private PositiveBtnInterface positiveBtnInterface;

    public ApiErrorDialogFragment(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    /**
     * Used when the fragment is recreated by the system; apiResponse is then null and only the
     * generic title and message are shown.
     */
    public ApiErrorDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Each level is null-checked because the response, its error, or the field itself may be
        // missing.
        if (apiResponse != null && apiResponse.getError() != null && apiResponse.getError().getError() != null) {
            builder.setTitle(apiResponse.getError().getError());
        }
        else {
            builder.setTitle(getActivity().getText(R.string.err));
        }

        // For example, an error with no description but a message of "Timeout" shows "Timeout";
        // with neither, the generic text appears.
        if (apiResponse != null && apiResponse.getError() != null && apiResponse.getError().getErrorDescription() != null) {
            builder.setMessage(apiResponse.getError().getErrorDescription());
        }
        else if (apiResponse != null && apiResponse.getError() != null && apiResponse.getError().getMessage() != null) {
            builder.setMessage(apiResponse.getError().getMessage());
        }
        else {
            builder.setMessage(getActivity().getString(R.string.err_something_wrong));
        }

        builder.setPositiveButton("Ok", (dialog, id) -> {
            mDialog.dismiss();

            // Unauthorized or forbidden responses end the session
            if (apiResponse != null && (apiResponse.getStatusCode() == 401 || apiResponse.getStatusCode() == 403)) {
                DailogService.logoutTask(getActivity());
            }
        });

        mDialog = builder.create();
        return mDialog;
    }

    public interface NegativeBtnInterface {
        void onNegativeBtnClicked(Dialog dialog);
    }

    public interface PositiveBtnInterface {
        void onPositiveBtnClicked(Dialog dialog);
    }
}
