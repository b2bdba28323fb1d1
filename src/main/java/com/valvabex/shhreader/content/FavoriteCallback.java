/*
 * Contract through which addFavorite reports its result code; it receives -1 when nobody is logged
 * in.
 */
package com.valvabex.shhreader.content;

public interface FavoriteCallback {
	public void addfinish(int results);
}
