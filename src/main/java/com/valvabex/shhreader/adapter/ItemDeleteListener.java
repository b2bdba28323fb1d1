/*
 * Callback through which list items report the position of an item to delete.
 */
package com.valvabex.shhreader.adapter;

public interface ItemDeleteListener {

	/**
	 * delete listen: return position
	 * @param position
	 */
	public void delete(int position);
}
