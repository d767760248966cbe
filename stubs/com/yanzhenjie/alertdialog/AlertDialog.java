package com.yanzhenjie.alertdialog;

import android.content.Context;

/**
 * Stand-in for the dialog library: its builder is Android's own AlertDialog.Builder.
 */
public class AlertDialog {
	public static android.app.AlertDialog.Builder newBuilder(Context context) {
		return new android.app.AlertDialog.Builder(context);
	}
}
