/*
 * Static flags shared by the home screen and its grid code. They change only when code assigns
 * them.
 */
package com.valvabex.shhreader.configures;

/**
 * State of the home grid: isdeleteShow while in delete mode, isChangeItem once tiles were
 * reordered.
 */
public class Configure {
	public static boolean isdeleteShow = false;
	public static boolean isChangeItem = false;
}
