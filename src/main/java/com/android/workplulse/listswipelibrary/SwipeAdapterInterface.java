/*
 * Declares one method that maps an item position to a resource id.
 */
package com.android.workplulse.listswipelibrary;

public interface SwipeAdapterInterface {
	public int getSwipeLayoutResourceId(int position);
}
