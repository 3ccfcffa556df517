/*
 * Loads a signature image into a view on a background thread, showing a progress bar while a
 * remote image downloads. The constructor classifies the URL once as local or remote.
 * onPreExecute, doInBackground and onPostExecute then run in AsyncTask order: a device file is
 * decoded directly, while a remote one is first downloaded through Glide.
 */
package com.app.workpulse.audit.form.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class LoadSignature extends AsyncTask<String, Void, Bitmap> {
    String signatureUrl;
    View view;
    ProgressBar pb;
    Context context;
    /**
     * Set once in the constructor; it chooses both the preparatory UI change and the loading path.
     */
    boolean localUrl;

    public LoadSignature(Context context, String signatureUrl, View view, ProgressBar pb) {
        this.signatureUrl = signatureUrl;
        this.view = view;
        this.pb = pb;
        this.context = context;
        // Signatures already stored on the device are decoded directly instead of downloaded
        this.localUrl = signatureUrl.contains("/.WA-Storage") || signatureUrl.contains("com.app.workpulse.audit");
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (!this.localUrl) {
            this.pb.setVisibility(View.VISIBLE);
            this.view.setVisibility(View.GONE);
        }
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        if (localUrl)
            return BitmapFactory.decodeFile(signatureUrl);

        Bitmap bitmap = null;
        try {
            // future.get() blocks this background thread until Glide has downloaded the file,
            // which is then decoded from its cached path; any exception leaves bitmap null.
            FutureTarget<File> future = Glide.with(context)
                    .downloadOnly()
                    .load(signatureUrl)
                    .submit(400, 400);// width and height
            bitmap = BitmapFactory.decodeFile(future.get().getAbsolutePath());
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs for local and remote loads alike, so the view is shown again even when decoding
        // returned null.
        pb.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }
}
