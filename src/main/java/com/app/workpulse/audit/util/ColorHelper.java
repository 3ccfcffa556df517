/*
 * Resolves a color resource id to a color int through the app manager's resources, without a
 * theme.
 */
package com.app.workpulse.audit.util;

import com.app.workpulse.audit.managers.AuditAppManager;

public class ColorHelper {

    public static int getColor(int color) {
        return AuditAppManager.getInstance().getResources().getColor(color, null);
    }
}
