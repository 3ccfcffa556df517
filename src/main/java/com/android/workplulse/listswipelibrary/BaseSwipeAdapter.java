/*
 * Builds each list row through the subclass's generateView and fillValues, and hands every open or
 * close question to one SwipeItemAdapterMangerImpl made with this adapter. getView lets that
 * manager set up a new row or repoint a recycled one before the subclass fills it. The other
 * public methods pass straight through to the manager, so its state is the only record of which
 * rows are open.
 */
package com.android.workplulse.listswipelibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows hold a SwipeLayout. Subclasses build a row in generateView and fill it
 * in fillValues; open rows are remembered by position.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

	/**
	 * Created with this adapter; protected so subclasses can reach the manager directly.
	 */
	protected SwipeItemAdapterMangerImpl mItemManger = new SwipeItemAdapterMangerImpl(this);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A null convertView means a fresh row, so it is built and then initialized for the
		// position; a recycled row is only updated, which repoints it to the new position instead
		// of setting it up again.
		if (view == null) {
			view = generateView(position, parent);
			mItemManger.initialize(view, position);
		} else {
			mItemManger.updateConvertView(view, position);
		}
		// Filling runs last in both branches, after the manager has set the row for this position.
		fillValues(position, view);
		return view;
	}

	@Override
	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}

	@Override
	public void closeAllItems() {
		mItemManger.closeAllItems();
	}

	@Override
	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		mItemManger.setMode(mode);
	}

	@Override
	public Attributes.Mode getMode() {
		return mItemManger.getMode();
	}

	@Override
	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}
}
