/*
 * Unlike DirectionListener, changeView takes left first and then right, so check the argument
 * order when wiring both.
 */
package com.valvabex.shhreader.ui;

/**
 * Page changes of CustomViewPager: changeView when a swipe settles (left = toward the next page),
 * onCurrentPage when a page is selected.
 */
public interface PageChangeListener {
	void changeView(boolean left, boolean right);

	void onCurrentPage(int index);
}
