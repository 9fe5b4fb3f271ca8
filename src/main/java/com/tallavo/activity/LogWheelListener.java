/*
 * Wheel listener for LogActivity that stores the selected user index and reloads records, skipping
 * changes that arrive too quickly after each other.
 */
package com.tallavo.activity;

import android.util.Log;

import com.tallavo.common.widget.wheelview.WheelChangeListener;

import java.util.Date;

final class LogWheelListener implements WheelChangeListener{
	final LogActivity activity;
	LogWheelListener(LogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(int oldIndex, int newIndex) {
		activity.selectedUserIndex = newIndex;
		boolean firstChange = false;
		
		// A timestamp of 0 marks that no change has happened yet, so the first change always
		// reloads.
		if(activity.timestamp == 0){
			firstChange = true;
			Date now = new Date();
			activity.timestamp = now.getTime();
		}
		Date now = new Date();
		activity.lastClickTime = now.getTime();

		Log.d("**********",""+(activity.lastClickTime-activity.timestamp));
		// A later change reloads only if more than 100 ms passed and the index differs; for
		// example, changes at 1000 ms and 1050 ms give 50 ms, so the second one is skipped.
		if( firstChange || (((activity.lastClickTime-activity.timestamp)>100) && (oldIndex != newIndex))){
			activity.reloadRecords(newIndex);
		}
		// The timestamp always moves to this change, so a steady stream of changes under 100 ms
		// apart keeps skipping reloads.
		activity.timestamp = activity.lastClickTime;
	}
}
