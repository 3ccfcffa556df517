/*
 * Declares what a swipe item manager exposes: it opens and closes items by position or layout,
 * lists open items and layouts, and gets or sets an Attributes.Mode.
 */
package com.android.workplulse.listswipelibrary;

import java.util.List;

public interface SwipeItemMangerInterface {

	public void openItem(int position);

	public void closeItem(int position);

	public void removeShownLayouts(SwipeLayout layout);

	public void closeAllExcept(SwipeLayout layout);
	
	public void closeAllItems();

	public List<Integer> getOpenItems();

	public List<SwipeLayout> getOpenLayouts();
	
	public void setMode(Attributes.Mode mode);

	public Attributes.Mode getMode();

	public boolean isOpen(int position);
}
