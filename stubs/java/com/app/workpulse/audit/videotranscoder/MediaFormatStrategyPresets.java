// Stand-in for the video transcoder's format strategy presets (android-transcoder's
// MediaFormatStrategyPresets, copied into this package), written from this app's callers. The
// stand-in MediaTranscoder copies the file, so the 720p strategy asks for no new format for
// either track (null: the track passes through as it is).
package com.app.workpulse.audit.videotranscoder;

import android.media.MediaFormat;

import com.app.workpulse.audit.videotranscoder.interfaces.MediaFormatStrategy;

public class MediaFormatStrategyPresets {

    public MediaFormatStrategy createAndroid720pStrategy(String inputPath) {
        return new MediaFormatStrategy() {
            @Override
            public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
                return null;
            }

            @Override
            public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
                return null;
            }
        };
    }
}
