/*
 * A marker interface with no methods: implementing it adds no behaviour, only a type to check
 * against.
 */
package com.app.workpulse.audit.form.interfaces;

public interface WidgetViewModelHandler {
}
