/*
 * Stores one integer thermometer-library setting in a private SharedPreferences file.
 * setThermaLibOn writes it synchronously with commit, getThermaLibSettings reads it back, and
 * clear empties the whole file.
 */
package com.app.workpulse.audit.form.recordtemp.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class ThermoLibPreference {

    private static final String PREF_NAME = "thermo_prep";
    private static final String THERMO_LIB_ON = "therma_lib_on";

    /**
     * Static, so each new instance replaces the editor that every instance writes through, while
     * pref belongs to each instance.
     */
    private static SharedPreferences.Editor editor;
    private SharedPreferences pref;

    public ThermoLibPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setThermaLibOn(int forERs) {
        editor.putInt(THERMO_LIB_ON, forERs);
        editor.commit();
    }

    public int getThermaLibSettings() {
        // Returns 0 when nothing has been stored or after clear.
        return pref.getInt(THERMO_LIB_ON, 0);
    }

    public void clear() {
        editor.clear().commit();
    }
}
