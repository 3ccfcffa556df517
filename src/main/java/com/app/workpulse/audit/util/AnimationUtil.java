/*
 * Plays the shake animation resource on a given view, loading it through the view's own context; a
 * null view is ignored.
 */
package com.app.workpulse.audit.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.workpulse.audit.R;

/**
 * A class for fetching animation
 */

public class AnimationUtil {

    public static void setAnimation(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
            view.startAnimation(animation);
        }
    }

}
