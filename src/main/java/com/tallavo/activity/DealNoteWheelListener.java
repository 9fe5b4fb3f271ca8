/*
 * Wheel listener that keeps DealNoteActivity's payerName in step with the wheel by reading the
 * name at the new index.
 */
package com.tallavo.activity;

import com.tallavo.common.widget.wheelview.WheelChangeListener;

final class DealNoteWheelListener implements WheelChangeListener{
	final DealNoteActivity activity;
	DealNoteWheelListener(DealNoteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(int oldIndex, int newIndex) {
		// newIndex must be a valid index into payUserNames, which the wheel's items are expected
		// to match.
		activity.payerName = (String) activity.payUserNames.get(newIndex);
	}
}
