/*
 * Enumerates four audit fill modes, each tied to an integer code; a static map built after the
 * constants exist lets valueOf(int) turn a code back into its constant.
 */
package com.app.workpulse.audit.form.values;

import java.util.HashMap;
import java.util.Map;

public enum AuditFillMode {
    NEW(1),
    EDIT(2),
    NEW_VALIDATION(3),
    EDIT_VALIDATION(4);

    private int value;
    private static Map map = new HashMap<>();

    private AuditFillMode(int value) {
        this.value = value;
    }

    static {
        for (AuditFillMode auditFillType : AuditFillMode.values()) {
            map.put(auditFillType.value, auditFillType);
        }
    }

    /**
     * A code with no constant, such as 0, returns null.
     */
    public static AuditFillMode valueOf(int auditFillType) {
        return (AuditFillMode) map.get(auditFillType);
    }

    public int getValue() {
        return value;
    }
}
