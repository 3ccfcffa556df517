/*
 * Defines the top-level audit menu groups and their submenu entries. Each SubMenu entry carries an
 * id, a title and an icon resource, a mutable item count, its parent group, and the server
 * endpoint and flag value used to fetch its list. getAuditType turns a string code into a SubMenu
 * entry.
 */
package com.app.workpulse.audit.audit_list.constants;

import com.app.workpulse.audit.R;

public enum AuditMenuListConstant {

    /**
     * MY_AUDITS and ADHOC_AUDITS share the same blank title resource, so titleMain() gives the
     * same string for both groups.
     */
    MY_AUDITS(R.string.menu_blank),
    ADHOC_AUDITS(R.string.menu_blank),
    TEAM_AUDITS(R.string.menu_team_audits),
    VALIDATION_AUDITS(R.string.menu_validation_audits);

    public static final String AUDIT_MENU_TYPE =  "AUDIT_MENU_TYPE";

    private int title;

    AuditMenuListConstant(int menuTitle) {
        title = menuTitle;
    }

    /**
     * Maps "1" to MY_AUDITS, "2" to TEAM_LOCATION_AUDITS and "3" to VALIDATION_MY_AUDITS. Any
     * other string, such as "4", falls back to MY_AUDITS. A null argument throws.
     */
    public static AuditMenuListConstant.SubMenu getAuditType(String auditSubmenu) {
        if (auditSubmenu.equalsIgnoreCase("1")) {
            return AuditMenuListConstant.SubMenu.MY_AUDITS;
        } else if (auditSubmenu.equalsIgnoreCase("2")) {
            return AuditMenuListConstant.SubMenu.TEAM_LOCATION_AUDITS;
        } else if (auditSubmenu.equalsIgnoreCase("3")) {
            return AuditMenuListConstant.SubMenu.VALIDATION_MY_AUDITS;
        }
        return AuditMenuListConstant.SubMenu.MY_AUDITS;
    }

    public int title() {
        return title;
    }

    public enum SubMenu {
        
        /**
         * Ids run from 1 to 6 in declaration order. Every entry starts with an item count of 0.
         */
        MY_AUDITS(1, R.string.submenu_my_audits, 0, R.drawable.ic_menu_myaudits,
                AuditMenuListConstant.MY_AUDITS),
        ADHOC_AUDITS(2, R.string.submenu_adhoc_audits, 0, R.drawable.ic_menu_adhoc,
                AuditMenuListConstant.ADHOC_AUDITS),
        TEAM_LOCATION_AUDITS(3, R.string.submenu_location_audits,
                0, R.drawable.ic_menu_location_team_audits, AuditMenuListConstant.TEAM_AUDITS),
        TEAM_USER_AUDITS(4, R.string.submenu_user_audits, 0,
                R.drawable.ic_menu_user_team_audits, AuditMenuListConstant.TEAM_AUDITS),
        VALIDATION_MY_AUDITS(5, R.string.submenu_my_validation_audits, 0,
                R.drawable.ic_menu_my_validation_audits, AuditMenuListConstant.VALIDATION_AUDITS),
        VALIDATION_TEAM_AUDITS(6, R.string.submenu_team_validation_audits, 0,
                R.drawable.ic_menu_user_validation_audits, AuditMenuListConstant.VALIDATION_AUDITS);

        private AuditMenuListConstant auditMenuListConstant;
        private int title;
        private int icon;
        private int typeId;
        /**
         * This is the only mutable field. Because enum constants are singletons, a count set here
         * is seen by all code that uses the entry.
         */
        private int itemCount;

        SubMenu(int auditTypeId, int auditTitle, int auditCount, int auditIcon,
                AuditMenuListConstant auditMenuList) {
            this.typeId = auditTypeId;
            this.title = auditTitle;
            this.itemCount = auditCount;
            this.icon = auditIcon;
            this.auditMenuListConstant = auditMenuList;

        }

        public int id() {
            return typeId;
        }

        public int title() {
            return title;
        }

        public int icon() {
            return icon;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int count) {
            itemCount = count;
        }

        /**
         * Reads the parent group's title field directly, so two submenus under one group, such as
         * TEAM_LOCATION_AUDITS and TEAM_USER_AUDITS, return the same title.
         */
        public int titleMain() {
            return auditMenuListConstant.title;
        }

        public AuditMenuListConstant parentMenu() {
            return auditMenuListConstant;
        }

        /**
         * Both team entries share one endpoint, and both validation entries share another. Only
         * the value from getUrlFlags tells them apart. ADHOC_AUDITS has no case here and returns
         * an empty string.
         */
        public String getUrlEndPoint() {
            switch (this) {
                case MY_AUDITS:
                    return "api/auditschedule/myAudits";

                case TEAM_LOCATION_AUDITS:
                case TEAM_USER_AUDITS:
                    return "api/auditschedule/teamAudits";

                case VALIDATION_MY_AUDITS:
                case VALIDATION_TEAM_AUDITS:
                    return "api/auditschedule/validationAudits";
            }
            return "";
        }

        /**
         * TEAM_USER_AUDITS and VALIDATION_TEAM_AUDITS both return 2, but their endpoints differ.
         * MY_AUDITS returns 0 explicitly, and ADHOC_AUDITS reaches 0 only through the fallback.
         */
        public int getUrlFlags() {
            switch (this) {
                case MY_AUDITS:
                    return 0;

                case TEAM_LOCATION_AUDITS:
                    return 3;

                case TEAM_USER_AUDITS:
                    return 2;

                case VALIDATION_MY_AUDITS:
                    return 1;

                case VALIDATION_TEAM_AUDITS:
                    return 2;

            }
            return 0;
        }
    }
}
