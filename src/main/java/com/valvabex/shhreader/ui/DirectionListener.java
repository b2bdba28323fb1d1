/*
 * Callback with two flags, at most one of them true, that reports the direction of a finger move.
 */
package com.valvabex.shhreader.ui;

/**
 * Finger direction on CustomViewPager: (true,false) toward the next page, (false,true) toward the
 * previous one, (false,false) a tap.
 */
public interface DirectionListener {
	void direction(boolean right, boolean left);
}
