/*
 * Confirm button listener for DealNoteActivity that records the expense by passing the activity's
 * amount, selected users, remark and payer to UserService.splitCost.
 */
package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.common.AppUtils;
import com.tallavo.service.UserService;

final class DealNoteSubmitClickListener implements DialogInterface.OnClickListener{

	final DealNoteActivity activity;
	DealNoteSubmitClickListener(DealNoteActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// splitCost returns a message: an empty string means the record was stored, any other text
		// is an error to show.
		String msg = UserService.splitCost(activity, activity.amount , activity.selectedUsers, activity.remark, activity.payerName);
		if("".equals(msg)){
			// On success MainActivity is opened with a MSG extra holding the success text; the
			// current screen is not finished here.
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("MSG", "恭喜！本次消费记账成功！");
			activity.startActivity(intent);
		}else{
			AppUtils.showToast(activity, msg);
		}
	}
}
