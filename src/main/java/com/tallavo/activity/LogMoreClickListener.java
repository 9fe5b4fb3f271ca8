/*
 * Click listener for the log "more" button that shows progress and defers the page load to
 * LogLoadRunnable.
 */
package com.tallavo.activity;

import android.view.View;

final class LogMoreClickListener implements View.OnClickListener{

	final LogActivity activity;
	LogMoreClickListener(LogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.loadMoreButton.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
		// Posting to the handler lets the view changes above appear before the load runs, rather
		// than in the same pass.
		activity.handler.post(new LogLoadRunnable(this));
	}
}
