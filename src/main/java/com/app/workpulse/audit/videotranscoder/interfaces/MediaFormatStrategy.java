/*
 * Takes an input MediaFormat and builds the matching video or audio output MediaFormat.
 */
package com.app.workpulse.audit.videotranscoder.interfaces;

import android.media.MediaFormat;

public interface MediaFormatStrategy {
  MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

  MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
