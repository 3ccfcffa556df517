/*
 * Ties the swipe rows of a BaseAdapter list to their positions. initialize wires a newly inflated
 * row once: it attaches a SwipeMemory and an OnLayoutListener for the position, keeps both in a
 * ValueBox tag under the row's id, and records the layout in mShownLayouts. updateConvertView
 * repoints that same tag when the view is reused for another position.
 */
package com.android.workplulse.listswipelibrary;

import android.view.View;
import android.widget.BaseAdapter;

public class SwipeItemAdapterMangerImpl extends SwipeItemMangerImpl {

	protected BaseAdapter mAdapter;

	public SwipeItemAdapterMangerImpl(BaseAdapter adapter) {
		super(adapter);
		mAdapter = adapter;
	}

	/**
	 * Does nothing here, because this variant binds through initialize and updateConvertView.
	 */
	@Override
	public void bindView(View view, int position) {
	}

	@Override
	public void initialize(View target, int position) {
		int resId = getSwipeLayoutId(position);
		OnLayoutListener onLayoutListener = new OnLayoutListener(position);
		SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
		if (swipeLayout == null) {
			throw new IllegalStateException("can not find SwipeLayout in target view");
		}

		SwipeMemory swipeMemory = new SwipeMemory(position);
		swipeLayout.addSwipeListener(swipeMemory);
		swipeLayout.addOnLayoutListener(onLayoutListener);
		swipeLayout.setTag(resId, new ValueBox(position, swipeMemory, onLayoutListener));
		mShownLayouts.add(swipeLayout);
	}

	@Override
	public void updateConvertView(View target, int position) {
		int resId = getSwipeLayoutId(position);
		SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
		if (swipeLayout == null) {
			throw new IllegalStateException("can not find SwipeLayout in target view");
		}

		// initialize must have run on this view first, otherwise getTag returns null and the next
		// line fails.
		ValueBox valueBox = (ValueBox) swipeLayout.getTag(resId);
		valueBox.swipeMemory.setPosition(position);
		valueBox.onLayoutListener.setPosition(position);
		valueBox.position = position;
	}
}
