package com.android.workplulse.listswipelibrary;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row that slides aside to show the views under it. The dragging, show modes and edges
 * (SwipeLayout.ShowMode, SwipeLayout.DragEdge) come from the served com.daimajia.swipe.SwipeLayout.
 */
public class SwipeLayout extends com.daimajia.swipe.SwipeLayout {

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
