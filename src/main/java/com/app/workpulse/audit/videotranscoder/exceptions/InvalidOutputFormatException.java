/*
 * Unchecked exception that only carries a message for its caller.
 */
package com.app.workpulse.audit.videotranscoder.exceptions;

public class InvalidOutputFormatException extends RuntimeException {
  public InvalidOutputFormatException(String message) {
    super(message);
  }
}
