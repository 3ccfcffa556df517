/*
 * Unchecked exception that only carries a message to the code that catches it.
 */
package com.app.workpulse.audit.videotranscoder.exceptions;

public class OutputFormatUnavailableException extends RuntimeException {
  public OutputFormatUnavailableException(String message) {
    super(message);
  }
}
