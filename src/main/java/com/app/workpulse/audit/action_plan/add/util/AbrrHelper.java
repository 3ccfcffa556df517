/*
 * Builds an upper-case two-letter abbreviation from a name, logging any exception and returning
 * whatever part was built before it.
 */
package com.app.workpulse.audit.action_plan.add.util;

import android.util.Log;

public class AbrrHelper {

    static String TAG = new AbrrHelper().getClass().getName();

    public static String getShortName(String fName){
        String name = "";
        try {
            if (fName != null) {
                String[] items;
                fName = fName.trim().replaceAll("\\s+", " ");
                items = fName.split(" ");
                if (items.length == 1) {
                    name = items[0].trim();
                    // For "  john  " this gives "JO". A one-letter word makes substring throw,
                    // leaving that letter, so "a" returns "A".
                    name = name.substring(0, 2);
                } else {
                    if (items.length > 1) {
                        // Only the first two words count, so "Mary Ann Lee" gives "MA".
                        name = items[0].trim().substring(0, 1) +
                                items[1].trim().substring(0, 1);
                    }
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
        return name.toUpperCase();
    }
}
