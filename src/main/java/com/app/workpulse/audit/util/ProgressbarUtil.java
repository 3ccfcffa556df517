package com.app.workpulse.audit.util;

import android.content.Context;

import com.app.workpulse.audit.R;

/**
 * Maps a completion percentage to one of five colour bands: exactly 0, below 25, 25 to 49, 50 to
 * 74, and 75 or more. Negative values fall into the below-25 band, and 50 gives the 50 to 75
 * colour.
 */
public class ProgressbarUtil {

    public static int getProgressColor(Context mContext,int percentage) {

        if (percentage==0) {
            return ColorHelper.getColor(R.color.fragment_task_list_progress_0_color);
        }
        if (percentage < 25) {
            return ColorHelper.getColor(R.color.fragment_task_list_progress_0_25_color);
        }
        if (percentage < 50) {
            return ColorHelper.getColor(R.color.fragment_task_list_progress_25_50_color);
        }
        if (percentage < 75) {
            return ColorHelper.getColor(R.color.fragment_task_list_progress_50_75_color);
        }
        return ColorHelper.getColor(R.color.fragment_task_list_progress_75_100_color);
    }
}
