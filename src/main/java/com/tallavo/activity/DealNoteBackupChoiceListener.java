/*
 * Handles a tap in the backup or restore list dialog shown by DealNoteActivity. It closes the
 * dialog and passes the tapped index, along with its activity, to
 * DealNoteActivity.backupOrRestore.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

final class DealNoteBackupChoiceListener implements DialogInterface.OnClickListener{

	/**
	 * The screen passed to backupOrRestore. It is set once in the constructor.
	 */
	final DealNoteActivity activity;
	DealNoteBackupChoiceListener(DealNoteActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismiss first, then backupOrRestore acts on the unchanged clicked index.
		dialog.dismiss();
		DealNoteActivity.backupOrRestore(activity, which);
	}
}
