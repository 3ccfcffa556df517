/*
 * Lazily created singleton that caches status rows from the database and answers lookups by status
 * id, optionally narrowed by status type. The constructor starts with an empty list, so lookups
 * find nothing until init has loaded the rows; resetData clears the cached list in place. Two
 * enums map action-plan and action-step types and statuses to fixed numeric ids compared against
 * the cached rows.
 */
package com.app.workpulse.audit.managers;

import com.app.workpulse.audit.BaseActivity;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.MstAppStatus;

import java.util.ArrayList;
import java.util.List;

public class AppStatusManager extends BaseActivity {

    private static final String LOG_TAG = AppStatusManager.class.getCanonicalName();
    /**
     * Static List for keep all the records of {@link MstAppStatus} table data
     */
    private static List<MstAppStatus> sMstAppStatusList;

    /**
     * Static Instance of AppStatusManager
     */
    private static AppStatusManager sStatusManager;

    /**
     * Default Private Constructor
     */
    private AppStatusManager() {
        sMstAppStatusList = new ArrayList<>();
    }

    /**
     * @return AppStatusManager
     */
    public static AppStatusManager getInstance() {
        // The first call creates the instance and empties the shared list; later calls return that
        // same object.
        if (sStatusManager == null) {
            sStatusManager = new AppStatusManager();
        }
        return sStatusManager;
    }

    public void init() {
        // initialization logic
        sMstAppStatusList = DatabaseManager.getInstance().getMstAppStatusList();
    }

    public List<MstAppStatus> getAllMstAppStatusList() {
        return sMstAppStatusList;
    }

    public List<MstAppStatus> getMstAppStatusList(AppStatusTypeConstant appStatusTypeConstant) {
        // A new list is built on each call, and no match gives an empty list. Example: ACTION_STEP
        // has id 2, so only rows with statusTypeId 2 are kept.
        List<MstAppStatus> list = new ArrayList<>();
        for (int i = 0; i < sMstAppStatusList.size(); i++) {
            if (sMstAppStatusList.get(i).getStatusTypeId() == appStatusTypeConstant.getId()) {
                list.add(sMstAppStatusList.get(i));
            }
        }
        return list;
    }

    public MstAppStatus getMstAppStatus(int statusId) {
        // Returns the first row whose id matches, whatever its type, or null when none does.
        for (int i = 0; i < sMstAppStatusList.size(); i++) {
            if (statusId == sMstAppStatusList.get(i).getId()) {
                return sMstAppStatusList.get(i);
            }
        }
        return null;
    }

    public String getStatusName(int statusId) {
        MstAppStatus mstAppStatus = getMstAppStatus(statusId);
        return mstAppStatus != null ? mstAppStatus.getName() : null;
    }

    public String getStatusColor(int statusId) {
        MstAppStatus mstAppStatus = getMstAppStatus(statusId);
        // An unknown id falls back to a fixed hex color here, while the two-argument form returns
        // null.
        return mstAppStatus != null ? mstAppStatus.getColor() : "#736F6E";
    }

    public MstAppStatus getMstAppStatus(int statusTypeId, int statusId) {
        // Both type and id must match; the first such row wins, or null otherwise.
        for (int i = 0; i < sMstAppStatusList.size(); i++) {
            if (sMstAppStatusList.get(i).getStatusTypeId() == statusTypeId) {
                if (statusId == sMstAppStatusList.get(i).getId()) {
                    return sMstAppStatusList.get(i);
                }
            }
        }
        return null;
    }

    public String getStatusName(int statusTypeId, int statusId) {
        MstAppStatus mstAppStatus = getMstAppStatus(statusTypeId, statusId);
        return mstAppStatus != null ? mstAppStatus.getName() : null;
    }

    public String getStatusColor(int statusTypeId, int statusId) {
        MstAppStatus mstAppStatus = getMstAppStatus(statusTypeId, statusId);
        return mstAppStatus != null ? mstAppStatus.getColor() : null;
    }

    public void resetData() {
        // Clears in place, so a list returned earlier by getAllMstAppStatusList sees the removal
        // too.
        if (sMstAppStatusList != null) {
            sMstAppStatusList.clear();
        }
    }

    public AppStatusConstant[] getActionPlanStatuses() {
        // Returns a new array on each call, ordered open, in progress, closed.
        return new AppStatusConstant[]{AppStatusConstant.AP_OPEN, AppStatusConstant.AP_IN_PROGRESS, AppStatusConstant.AP_CLOSED};
    }

    public AppStatusConstant[] getActionStepStatuses() {
        return new AppStatusConstant[]{AppStatusConstant.AS_OPEN, AppStatusConstant.AS_CLOSED};
    }

    /**
     * Enum AppStatusTypeConstant for different status type for each of the panel.
     */
    public enum AppStatusTypeConstant {
        ACTION_PLAN,
        ACTION_STEP;

        public int getId() {
            // Ids start at 1; the default branch would give 0 but no declared constant reaches it.
            switch (this) {
                case ACTION_PLAN:
                    return 1;
                case ACTION_STEP:
                    return 2;
                default:
                    return 0;
            }
        }
    }

    /**
     * Enum AppStatusConstant for all the type of data status(es) related with app.
     */
    public enum AppStatusConstant {
        AP_OPEN,
        AP_IN_PROGRESS,
        AP_CLOSED,
        AS_OPEN,
        AS_CLOSED;

        public int getId() {
            // Ids run 1 to 3 for action-plan statuses and 4 to 5 for action-step statuses, so no
            // two constants share an id.
            switch (this) {
                case AP_OPEN:
                    return 1;
                case AP_IN_PROGRESS:
                    return 2;
                case AP_CLOSED:
                    return 3;
                case AS_OPEN:
                    return 4;
                case AS_CLOSED:
                    return 5;
                default:
                    return 0;
            }
        }
    }

}
