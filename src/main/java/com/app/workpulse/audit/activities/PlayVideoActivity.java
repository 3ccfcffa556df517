/*
 * Plays one video in a VideoView with a MediaController. It takes a local path from
 * EXTRA_VIDEO_URI or, if that is empty, a remote URL from EXTRA_VIDEO_URL. A loading layout covers
 * the view until the player is prepared or reports an error. Playback pauses in onPause and is
 * stopped in onStop, and the activity finishes when the video completes or the cross button is
 * tapped.
 */
package com.app.workpulse.audit.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.workpulse.audit.R;

public class PlayVideoActivity extends Activity {

    private static final String LOG_TAG = PlayVideoActivity.class.getSimpleName();
    public static final String EXTRA_VIDEO_URI = "extra_video_uri";
    public static final String EXTRA_VIDEO_URL = "extra_video_url";
    /**
     * Overwritten in getIntentData by the EXTRA_VIDEO_URL extra before initMedia reads it.
     */
    private String VIDEO_URL = "https://media-storage.example/images/1111/sample-video?sv=2017-04-17&sr=b&sig=YOUR_SAS_SIGNATURE&sp=r&ContentType=video/mp4";
    private MediaController mMediaController;
    private String VIDEO_URI;
    private VideoView mVideoView;
    private LinearLayout mLayoutLoading;
    private TextView mTvCrossBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        getIntentData(getIntent().getExtras());
        initView();
        setViewsListeners();
        initMedia();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for configuration changes this activity handles itself instead of being
        // recreated; each one reapplies the fullscreen window flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void getIntentData(Bundle bundle) {
        // Both fields are overwritten from the extras and become null when an extra is missing.
        VIDEO_URI = bundle.getString(EXTRA_VIDEO_URI);
        VIDEO_URL = bundle.getString(EXTRA_VIDEO_URL);
    }

    private void initView() {
        mLayoutLoading = findViewById(R.id.lay_loading);
        mVideoView = findViewById(R.id.video_view);
        mTvCrossBtn = findViewById(R.id.tv_cross_btn);
    }

    private void setViewsListeners() {
        mTvCrossBtn.setOnClickListener(new ViewClickListener());
    }

    private void initMedia() {
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mMediaController);
        // The local path wins when both are set; with neither, nothing plays and the loading
        // layout stays visible.
        if (VIDEO_URI != null && VIDEO_URI.length() > 0) {
            mVideoView.setVideoPath(VIDEO_URI);
            mVideoView.requestFocus();
            playVideo();
        } else if (VIDEO_URL != null && VIDEO_URL.length() > 0) {
            mVideoView.setVideoPath(VIDEO_URL);
            mVideoView.requestFocus();
            playVideo();
        }
    }

    private void playVideo() {
        // Listeners are set before start so none of the player's events are missed.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(LOG_TAG, "Media playback is ready.");
                // The loading layout is hidden once the player is ready; later buffering progress
                // is only logged as a percentage.
                mLayoutLoading.setVisibility(View.GONE);
                mp.setOnBufferingUpdateListener((mp1, percent) -> {
                    Log.d(LOG_TAG, percent + "%");
                });
            }
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mLayoutLoading.setVisibility(View.GONE);
            // Returning false leaves the error to VideoView's default handling after the loading
            // layout is hidden.
            return false;
        });

        mVideoView.setOnCompletionListener(mp -> finish());
        // start may be called before preparation; VideoView begins playback once the player is
        // prepared.
        mVideoView.start();
    }

    private void pauseVideo() {
        // The null check covers calls before initView, and only a video that is playing is paused.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    private void stopVideo() {
        if (mVideoView != null) {
            // stopPlayback releases the player, unlike pauseVideo, which keeps it.
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopVideo();
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops before finish so the player is released right away rather than waiting for
            // onStop.
            if (v.getId() == R.id.tv_cross_btn) {
                stopVideo();
                finish();
            }
        }
    }
}
