/*
 * Two layout directions for arranging a widget's answer options.
 */
package com.app.workpulse.audit.form.views.values;

/**
 * This ENUM holds the orientation of options
 */
public enum WidgetOrientation {
    HORIZONTAL, VERTICAL
}
