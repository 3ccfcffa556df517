/*
 * A ListView that measures itself to the full height of all its rows and stores that height in its
 * layout params, so it can sit inside a scrolling parent without scrolling on its own.
 */
package com.app.workpulse.audit.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure with an effectively unbounded height so every row is laid out
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));

        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Requires layout params to be set before measuring, since getLayoutParams() is
        // dereferenced without a check.
        params.height = this.getMeasuredHeight();

    }
}
