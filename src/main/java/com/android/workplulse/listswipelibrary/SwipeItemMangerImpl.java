/*
 * Tracks which adapter positions are open and asks the owning adapter to redraw when a position is
 * opened or closed through openItem or closeItem. In Single mode one int holds the open position
 * and in Multiple mode a set holds them; the current mode decides which of the two every read and
 * write uses. The inner SwipeMemory listener records opens and closes made by swiping, and
 * OnLayoutListener reapplies that record each time a row is laid out. Subclasses supply
 * initialize, updateConvertView and bindView.
 */
package com.android.workplulse.listswipelibrary;

import android.view.View;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Remembers which rows are open by adapter position, so a recycled row shows the state of the
 * position it now holds. In Single mode opening a row closes the others.
 */
public abstract class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	private static final int INVALID_POSITION = -1;

	private Attributes.Mode mode = Attributes.Mode.Single;
	/**
	 * Used only in Single mode; INVALID_POSITION means nothing is open.
	 */
	private int mOpenPosition = INVALID_POSITION;
	private final Set<Integer> mOpenPositions = new HashSet<Integer>();
	/**
	 * Layouts currently on screen; this class only reads entries and removes them, so any adding
	 * is left to subclasses.
	 */
	protected final Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

	private BaseAdapter mBaseAdapter;
	private RecyclerView.Adapter mRecyclerAdapter;

	public SwipeItemMangerImpl(BaseAdapter adapter) {
		mBaseAdapter = adapter;
	}

	/**
	 * Exactly one adapter field is set, chosen by the constructor used; the other stays null, and
	 * notifyAdapter tests for that.
	 */
	public SwipeItemMangerImpl(RecyclerView.Adapter adapter) {
		mRecyclerAdapter = adapter;
	}

	public abstract void initialize(View target, int position);

	public abstract void updateConvertView(View target, int position);

	public abstract void bindView(View target, int position);

	/**
	 * The adapter must implement SwipeAdapterInterface.
	 */
	public int getSwipeLayoutId(int position) {
		Object adapter = mBaseAdapter != null ? mBaseAdapter : mRecyclerAdapter;
		// Throws ClassCastException if the adapter does not implement SwipeAdapterInterface.
		return ((SwipeAdapterInterface) adapter).getSwipeLayoutResourceId(position);
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		this.mode = mode;
		// Switching mode forgets every open position but leaves the rows on screen as they are.
		mOpenPositions.clear();
		mOpenPosition = INVALID_POSITION;
	}

	@Override
	public Attributes.Mode getMode() {
		return mode;
	}

	@Override
	public void openItem(int position) {
		markOpen(position);
		// A BaseAdapter redraws every row, while a RecyclerView adapter redraws only this
		// position.
		notifyAdapter(position);
	}

	@Override
	public void closeItem(int position) {
		markClosed(position);
		notifyAdapter(position);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		// Closes the layouts only; it neither changes the recorded positions nor notifies the
		// adapter.
		for (SwipeLayout shownLayout : mShownLayouts) {
			if (shownLayout != layout) {
				shownLayout.close();
			}
		}
	}

	@Override
	public void closeAllItems() {
		// Unlike closeAllExcept, this also clears the record, and it does not notify the adapter.
		mOpenPositions.clear();
		mOpenPosition = INVALID_POSITION;
		for (SwipeLayout shownLayout : mShownLayouts) {
			shownLayout.close();
		}
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mShownLayouts.remove(layout);
	}

	@Override
	public List<Integer> getOpenItems() {
		// Returns a new list each call, so callers may change it; in Single mode it holds at most
		// one position.
		List<Integer> openItems = new ArrayList<Integer>();
		if (mode == Attributes.Mode.Multiple) {
			openItems.addAll(mOpenPositions);
		} else if (mOpenPosition != INVALID_POSITION) {
			openItems.add(mOpenPosition);
		}
		return openItems;
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> openLayouts = new ArrayList<SwipeLayout>();
		for (SwipeLayout shownLayout : mShownLayouts) {
			if (shownLayout.getOpenStatus() == SwipeLayout.Status.Open) {
				openLayouts.add(shownLayout);
			}
		}
		return openLayouts;
	}

	@Override
	public boolean isOpen(int position) {
		if (mode == Attributes.Mode.Multiple) {
			return mOpenPositions.contains(position);
		}
		return mOpenPosition == position;
	}

	private void markOpen(int position) {
		if (mode == Attributes.Mode.Multiple) {
			mOpenPositions.add(position);
		} else {
			mOpenPosition = position;
		}
	}

	private void markClosed(int position) {
		if (mode == Attributes.Mode.Multiple) {
			mOpenPositions.remove(position);
		} else if (mOpenPosition == position) {
			mOpenPosition = INVALID_POSITION;
		}
	}

	private void notifyAdapter(int position) {
		if (mBaseAdapter != null) {
			mBaseAdapter.notifyDataSetChanged();
		} else {
			mRecyclerAdapter.notifyItemChanged(position);
		}
	}

	/**
	 * Kept as the SwipeLayout's tag under its view id, so a recycled row can be pointed at its new
	 * position.
	 */
	class ValueBox {
		OnLayoutListener onLayoutListener;
		SwipeMemory swipeMemory;
		/**
		 * Rewritten when the row is recycled for another position, together with the two
		 * listeners' positions.
		 */
		int position;

		ValueBox(int position, SwipeMemory swipeMemory, OnLayoutListener onLayoutListener) {
			this.position = position;
			this.swipeMemory = swipeMemory;
			this.onLayoutListener = onLayoutListener;
		}
	}

	/**
	 * On every layout, shows the row open or closed, without animation, as remembered for its
	 * position.
	 */
	class OnLayoutListener implements SwipeLayout.OnLayout {
		private int position;

		OnLayoutListener(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onLayout(com.daimajia.swipe.SwipeLayout layout) {
			// Reads the record through the outer class, so it follows whichever mode is current.
			if (isOpen(position)) {
				layout.open(false, false);
			} else {
				layout.close(false, false);
			}
		}
	}

	/**
	 * Records the rows the user opens and closes.
	 */
	class SwipeMemory extends SimpleSwipeListener {
		private int position;

		SwipeMemory(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onStartOpen(com.daimajia.swipe.SwipeLayout layout) {
			if (mode == Attributes.Mode.Single) {
				// The cast requires the layout to be this package's SwipeLayout. In Single mode,
				// every other shown row is closed as soon as this one starts opening.
				closeAllExcept((SwipeLayout) layout);
			}
		}

		@Override
		public void onOpen(com.daimajia.swipe.SwipeLayout layout) {
			markOpen(position);
		}

		@Override
		public void onClose(com.daimajia.swipe.SwipeLayout layout) {
			markClosed(position);
		}
	}
}
