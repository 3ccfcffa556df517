/*
 * Routes lifecycle events to AuditAppManager: ON_START calls onForeground, ON_STOP calls
 * onBackground and ON_DESTROY calls onDestroy, while any other event and every onAny call do
 * nothing.
 */
package com.app.workpulse.audit.managers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AuditAppManager_LifecycleAdapter implements GeneratedAdapter {

    final AuditAppManager mReceiver;

    AuditAppManager_LifecycleAdapter(AuditAppManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        // When a logger is given, a handler runs only if the logger approves that method name with
        // call type 1; without a logger, the handler runs directly.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onForeground", 1)) {
                mReceiver.onForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onBackground", 1)) {
                mReceiver.onBackground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
