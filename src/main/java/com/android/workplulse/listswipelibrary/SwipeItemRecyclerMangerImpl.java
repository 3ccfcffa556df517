/*
 * Ties the rows of a RecyclerView adapter to their positions, doing all the work in bindView. The
 * first bind of a row view attaches a SwipeMemory and an OnLayoutListener, keeps them in a
 * ValueBox tag and adds the layout to mShownLayouts. Later binds of the recycled view only move
 * those listeners to the new position.
 */
package com.android.workplulse.listswipelibrary;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeItemRecyclerMangerImpl extends SwipeItemMangerImpl {

	protected RecyclerView.Adapter mAdapter;

	public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
		super(adapter);
		mAdapter = adapter;
	}

	@Override
	public void bindView(View view, int position) {
		int resId = getSwipeLayoutId(position);
		OnLayoutListener onLayoutListener = new OnLayoutListener(position);
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
		if (swipeLayout == null) {
			throw new IllegalStateException("can not find SwipeLayout in target view");
		}


		ValueBox valueBox;
		// A ValueBox tag under resId marks a view as already wired, so the listeners are added
		// once per view and not once per bind.
		if (swipeLayout.getTag(resId) == null) {
			SwipeMemory swipeMemory = new SwipeMemory(position);
			swipeLayout.addSwipeListener(swipeMemory);
			swipeLayout.addOnLayoutListener(onLayoutListener);
			swipeLayout.setTag(resId, new ValueBox(position, swipeMemory, onLayoutListener));
			mShownLayouts.add(swipeLayout);
		} else {
			valueBox = (ValueBox) swipeLayout.getTag(resId);
			valueBox.swipeMemory.setPosition(position);
			valueBox.onLayoutListener.setPosition(position);
			valueBox.position = position;
		}
	}

	@Override
	public void initialize(View target, int position) {

	}

	@Override
	public void updateConvertView(View target, int position) {

	}
}
