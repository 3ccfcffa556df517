/*
 * Returns the byte at absolute index 0, leaving the buffer position unchanged.
 */
package com.app.workpulse.audit.videotranscoder.utils;

import java.nio.ByteBuffer;

public class AvcSpsUtils {

  /**
   * ByteBuffer.get(int) throws IndexOutOfBoundsException when the buffer's limit is 0.
   */
  public static byte getProfileIdc(ByteBuffer sps) {
    return sps.get(0);
  }
}
