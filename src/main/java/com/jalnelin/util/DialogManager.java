/*
 * Static builders that create and immediately show an AlertDialog on the given Activity; they
 * return nothing, so callers cannot dismiss or inspect the dialog afterwards except through the
 * listener.
 */
package com.jalnelin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert dialogs shown by the screens. The int the callers pass is the dialog theme.
 */
public class DialogManager {

	/**
	 * One neutral button, which runs the listener and closes the dialog.
	 */
	public static void showAlertDialogWithNeutralCallBack(Activity activity, int theme, String title, String message,
			String buttonText, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity, theme).setTitle(title).setMessage(message)
				.setNeutralButton(buttonText, listener).show();
	}

	/**
	 * The yes button runs the listener; the no button only closes the dialog.
	 */
	public static void showAlertDialogWithYesCallBack(Activity activity, int theme, String title, String message,
			String yesText, String noText, DialogInterface.OnClickListener listener) {
		// A null listener on the negative button still closes the dialog, because AlertDialog
		// buttons dismiss it after their listener runs.
		new AlertDialog.Builder(activity, theme).setTitle(title).setMessage(message)
				.setPositiveButton(yesText, listener).setNegativeButton(noText, null).show();
	}
}
