// Stand-in for the video transcoder (android-transcoder's MediaTranscoder, copied into this
// package; its engine needs a device's media codecs, which this machine lacks). Written from this
// app's callers: it copies the input file to the output on a background thread and reports
// progress and completion through the listener on the main thread. The format strategy's answers
// are not applied; the copy keeps every track as it is.
package com.app.workpulse.audit.videotranscoder;

import android.os.Handler;
import android.os.Looper;

import com.app.workpulse.audit.videotranscoder.interfaces.MediaFormatStrategy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaTranscoder {

    private static final int BUFFER_SIZE = 64 * 1024;
    private static MediaTranscoder sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private MediaTranscoder() {
    }

    public static synchronized MediaTranscoder getInstance() {
        if (sInstance == null) {
            sInstance = new MediaTranscoder();
        }
        return sInstance;
    }

    /**
     * The input is opened before this returns, so a missing or unreadable input throws here;
     * a failure while copying reaches the listener's onTranscodeFailed.
     */
    public void transcodeVideo(String inPath, final String outPath, MediaFormatStrategy strategy,
                               final VideoTranscodeListener listener) throws IOException {
        final FileInputStream input = new FileInputStream(inPath);
        final long total = input.getChannel().size();
        mExecutor.execute(() -> {
            try (InputStream in = input; OutputStream out = new FileOutputStream(outPath)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                long copied = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    copied += read;
                    final double progress = total > 0 ? (double) copied / total : 1.0;
                    // Only whole-percent changes are posted, so a large file does not flood the
                    // main thread.
                    if ((int) (progress * 100) != lastPercent) {
                        lastPercent = (int) (progress * 100);
                        mMainHandler.post(() -> listener.onTranscodeProgress(progress));
                    }
                }
                mMainHandler.post(listener::onTranscodeCompleted);
            } catch (final IOException e) {
                mMainHandler.post(() -> listener.onTranscodeFailed(e));
            }
        });
    }

    public interface VideoTranscodeListener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }
}
