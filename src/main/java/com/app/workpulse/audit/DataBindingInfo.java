/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.workpulse.audit;

public class DataBindingInfo {
}
