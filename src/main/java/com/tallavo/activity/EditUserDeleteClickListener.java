/*
 * Dialog button listener for EditUserActivity that deletes the named user and, on success, returns
 * result code 1 with a message.
 */
package com.tallavo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.common.AppUtils;
import com.tallavo.service.UserService;

final class EditUserDeleteClickListener implements DialogInterface.OnClickListener{

	final EditUserActivity activity; 
	private final String userName;
	
	EditUserDeleteClickListener(EditUserActivity activity, String userName){
		this.activity = activity;
		this.userName = userName;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// deleteUser reports its outcome as text; only the exact string "成功" counts as success,
		// and anything else is shown to the user as is.
		String msg = UserService.deleteUser(activity.getApplicationContext(), userName);
		if(!"成功".equals(msg)){
			AppUtils.showMessage(activity, msg);
		}else{
			// The success text goes into the activity's own launching intent as the MSG extra, so
			// the caller receives it with result code 1.
			Intent intent = activity.getIntent();
			intent.putExtra("MSG", "恭喜！删除用户["+userName+"]成功！");
			activity.setResult(1, intent);
			activity.finish();
		}
	}
}
