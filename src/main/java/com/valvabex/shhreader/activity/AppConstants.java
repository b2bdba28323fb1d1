/*
 * Holds process-wide static fields that one screen writes and the reader reads. Their values last
 * only while the process lives and are shared by every activity.
 */
package com.valvabex.shhreader.activity;

/**
 * Shared constants and the state handed to the reader: which list it was opened from (dTypeId:
 * 1 flip list, 2 favourites, 3 thrown-to-me, else a channel id) and the tapped position.
 */
public class AppConstants {
	public static final String MEADIN_READING = "meadin_reading";

	public static int dTypeId;
	public static int dReadingLocation;
	public static int dCurPageIndex;
	public static boolean dHasMore;
	public static int dReadingId;
}
