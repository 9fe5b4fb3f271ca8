/*
 * Deferred step of the log "more" action: it loads the next page for the selected user, then swaps
 * the spinner back for the button.
 */
package com.tallavo.activity;

import android.view.View;

final class LogLoadRunnable implements Runnable{

	final LogMoreClickListener owner;
	LogLoadRunnable(LogMoreClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.activity.loadNextPage(owner.activity.selectedUserIndex);
		// This undoes the state LogMoreClickListener set before posting, where the button was
		// hidden and the progress bar shown.
		owner.activity.loadMoreButton.setVisibility(View.VISIBLE);
		owner.activity.progressBar.setVisibility(View.GONE);
		
	}
}
