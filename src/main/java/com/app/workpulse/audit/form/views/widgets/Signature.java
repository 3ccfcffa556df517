/*
 * Lets the auditor draw a signature in a dialog and keeps it as the question's stored media. A
 * click on the sign button opens a SignaturePad in an AlertDialog. Save writes the pad's bitmap to
 * a PNG in the audit question's folder and swaps the question's stored media for it through the
 * database and the view model. It then flags the question as having media, tells the listener, and
 * redraws. populateGivenAnswers checks the button and loads the stored image whenever the view
 * model holds one.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.util.LoadSignature;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.SignatureViewModel;
import com.app.workpulse.audit.util.FolderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature widget: a button that opens a drawing pad, and the stored signature below it. A drawn
 * signature is saved as a PNG, Constant.SIGNATURE_WH pixels wide, as the question's only media.
 */
public class Signature extends WidgetView {
    private static final String TAG = Signature.class.getSimpleName();
    private SignatureViewModel viewModel;
    private QuestionActionListener questionActionListener;
    private RadioButton rbSignBtn;
    private View viewSignature;
    private ProgressBar pb;

    public Signature(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
        super(context);
        this.viewModel = (SignatureViewModel) viewModelHandler;
        this.questionActionListener = questionActionListener;
        initViews();
    }

    @Override
    public void inflateViews() {
        addView(rbSignBtn = getActionRadioButton(null, 0, 0));
        addView(pb = new ProgressBar(getContext()));
        // The preview is SIGNATURE_WH wide and half as tall; it and the progress bar start hidden
        // in setConfigurations.
        addView(viewSignature = new View(getContext()), new LinearLayout.LayoutParams(Constant.SIGNATURE_WH, Constant.SIGNATURE_WH / 2));
    }

    @Override
    public void setConfigurations() {
        rbSignBtn.setText(R.string.form_sign);
        pb.setVisibility(GONE);
        viewSignature.setVisibility(GONE);
    }

    @Override
    public void setListeners() {
        rbSignBtn.setOnClickListener(view -> {
            SignaturePad signaturePad = new SignaturePad(getContext());
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.form_signature)
                    .setView(signaturePad)
                    .setPositiveButton(R.string.form_save, (dialogInterface, which) -> {
                        // Only a touch sets signed, so Save on an untouched or cleared pad stores
                        // nothing.
                        if (signaturePad.signed) {
                            saveSignature(signaturePad.getSignature());
                        }
                    })
                    .setNeutralButton(R.string.txt_clear, null)
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            // Clearing keeps the dialog open.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> signaturePad.clear());
        });
    }

    @Override
    public void populateGivenAnswers() {
        MediaAttachment signature = viewModel.getSignatureImage();
        // The button's checked state shows whether a signature is stored.
        rbSignBtn.setChecked(signature != null);
        if (signature != null) {
            new LoadSignature(getContext(), signature.getMediaUrl(), viewSignature, pb).execute();
        }
    }

    private void saveSignature(Bitmap bitmap) {
        // The file name carries the current time in milliseconds, so each save writes a new file
        // and does not overwrite an earlier one.
        File file = new File(FolderUtil.getAppAuditQuestionFolder(viewModel.getAuditId(), viewModel.getQuestionId()), "sign_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            // On a write failure nothing else changes, so the earlier signature stays stored.
            return;
        }
        // A new signature replaces the stored one.
        DatabaseManager.getInstance().deleteQuestionMedia(viewModel.getAuditId(), viewModel.getQuestionId());
        // The record's id is the current time in milliseconds as a string, stored next to the new
        // file's path.
        viewModel.setSignatureRecord(String.valueOf(System.currentTimeMillis()), file.getPath());
        viewModel.getQueEty().getQueRecord().setMediaAttached(true);
        questionActionListener.onSignatureAdded(viewModel.getQueEty());
        // Refreshes the button and loads the new image into the preview.
        populateGivenAnswers();
    }

    /**
     * Drawing surface following the finger.
     */
    private static class SignaturePad extends View {
        private Path path = new Path();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean signed;

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            // The pad is at least SIGNATURE_WH tall, so the dialog leaves room to sign.
            setMinimumHeight(Constant.SIGNATURE_WH);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A finger down starts a new stroke. Every other action, moves and the lift alike,
            // extends the current stroke with a straight segment, so a single tap also counts as
            // signed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            signed = true;
            invalidate();
            return true;
        }

        /**
         * Emptying the path and the flag means Save stores nothing until the pad is touched again.
         */
        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        Bitmap getSignature() {
            // The path is redrawn on a white bitmap the size of the pad, so the PNG has an opaque
            // background where a fresh bitmap would be transparent.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            // Scales to SIGNATURE_WH wide and keeps the pad's aspect ratio in whole pixels. A 1000
            // by 400 pad gives a height of SIGNATURE_WH * 400 / 1000, two fifths of the width.
            return Bitmap.createScaledBitmap(bitmap, Constant.SIGNATURE_WH, Constant.SIGNATURE_WH * getHeight() / getWidth(), true);
        }
    }
}
