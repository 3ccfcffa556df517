package com.app.workpulse.audit;

/**
 * A class containing data-binding keys.
 */
public class BR {
  /**
   * Data-binding key 0, used to signal that every bound property changed.
   */
  public static final int _all = 0;
}
