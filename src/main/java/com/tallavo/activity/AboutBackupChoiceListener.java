/*
 * Handles a tap in the backup or restore list dialog shown by AboutActivity. It closes the dialog
 * and hands the tapped index, along with the activity it was built for, to
 * AboutActivity.backupOrRestore.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

/**
 * 弹出窗口按钮事件监听
 */
final class AboutBackupChoiceListener implements DialogInterface.OnClickListener{

	/**
	 * The screen whose static backupOrRestore receives the choice. It is fixed when the listener
	 * is built.
	 */
	final AboutActivity activity;
	AboutBackupChoiceListener(AboutActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismiss first, then forward the clicked index to backupOrRestore unchanged.
		dialog.dismiss();
		AboutActivity.backupOrRestore(activity, which);
	}
}
