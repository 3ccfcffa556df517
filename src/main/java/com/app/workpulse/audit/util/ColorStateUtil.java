/*
 * Builds color state lists for radio and button text from the app's color resources, read through
 * ColorHelper.
 */
package com.app.workpulse.audit.util;

import android.content.Context;
import android.content.res.ColorStateList;

import com.app.workpulse.audit.R;

public class ColorStateUtil {

    /**
     * A ColorStateList uses the first state set that matches. Every view is either checked or
     * unchecked, so the first two entries decide: white when checked, the normal color otherwise.
     */
    public static ColorStateList getFlatUIRadioTextColorStates(Context context) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_focused}},
                new int[]{
                        ColorHelper.getColor(R.color.white),
                        ColorHelper.getColor(R.color.form_widget_normal_color),
                        ColorHelper.getColor(R.color.white)
                });
    }

    /**
     * Same matching as above: the selection color when checked, the normal color when unchecked.
     */
    public static ColorStateList getRadioTextColorStates(Context context) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_focused}},
                new int[]{
                        ColorHelper.getColor(R.color.form_widget_selection_color),
                        ColorHelper.getColor(R.color.form_widget_normal_color),
                        ColorHelper.getColor(R.color.form_widget_selection_color)
                });
    }

    /**
     * Checked gives the selection color and unchecked the normal color. The final empty state set
     * matches any state.
     */
    public static ColorStateList getButtonTextColorStates(Context context) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{
                        ColorHelper
                                .getColor(R.color.form_widget_selection_color),
                        ColorHelper.getColor(R.color.form_widget_normal_color),
                        ColorHelper
                                .getColor(R.color.form_widget_selection_color),
                        ColorHelper.getColor(R.color.form_widget_normal_color),
                });
    }

}
