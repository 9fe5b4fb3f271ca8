/*
 * Handles a tap in the backup or restore list dialog shown by EditUserActivity. It closes the
 * dialog and passes the tapped index, along with its activity, to
 * EditUserActivity.backupOrRestore.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

/**
 * 弹出窗口按钮事件监听
 */
final class EditUserBackupChoiceListener implements DialogInterface.OnClickListener{
	/**
	 * The screen passed to backupOrRestore. It is set once in the constructor.
	 */
	final EditUserActivity activity;

	EditUserBackupChoiceListener(EditUserActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismiss first, then backupOrRestore acts on the unchanged clicked index.
		dialog.dismiss();
		EditUserActivity.backupOrRestore(activity, which);
	}
}
