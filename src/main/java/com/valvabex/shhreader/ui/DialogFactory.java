/*
 * Builds a loading dialog from a fixed layout and style with the given message. It cannot be
 * cancelled by the back key or an outside touch, so whoever shows it has to dismiss it.
 */
package com.valvabex.shhreader.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valvabex.shhreader.R;

/**
 * Waiting dialogs: a spinner with a message.
 */
public class DialogFactory {
	public static Dialog createDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.layout_loading_dialog);
		((TextView) dialog.findViewById(R.id.txt_loading_msg)).setText(msg);
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		return createDialog(context, msg);
	}
}
