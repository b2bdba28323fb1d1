/*
 * Both overloads end in one short Toast built from the application context, so no Activity
 * reference is handed to the Toast.
 */
package com.valvabex.shhreader.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages shown as a Toast, so any Context (an Application too) will do. The flags are
 * passed by callers but change nothing.
 */
public class MessageDialog {
	public static void showMessage(String msg, Context context, boolean isList) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(String msg, Context context, boolean isList, boolean isLong) {
		showMessage(msg, context, isList);
	}
}
