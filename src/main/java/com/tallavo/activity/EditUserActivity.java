/*
 * Shows one user, passed in as a serialized "user" extra, and saves changes to that user's
 * participation state and balance through UserService.updateUser. In public-fund mode, consume and
 * saving inputs adjust the balance. Otherwise those inputs are hidden and the balance is saved
 * unchanged. On a successful save, result code 1 is returned with a "MSG" extra. The view actions
 * also delete the user, open the user's log and start adding a user. The options menu and the
 * exit-broadcast receiver follow the same pattern as DealNoteActivity.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tallavo.model.User;
import com.tallavo.common.AppUtils;
import com.tallavo.common.Constants;
import com.tallavo.common.FileUtils;
import com.tallavo.service.DatabaseBackupTask;
import com.tallavo.service.UserService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
* 修改人员信息Activity
 */
public class EditUserActivity extends SherlockActivity  {
	TextView nameView;
	EditText consumeInput ;
	EditText savingInput ;
	TextView balanceView ;
	TextView savingLabel ;
	TextView consumeLabel;
	RadioButton enableRadio ;
	RadioButton disableRadio;
	Context context;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver exitReceiver=new EditUserExitReceiver(this);
	
	// 0: back up the database, otherwise restore it from the backup file after confirmation
	static void backupOrRestore(EditUserActivity activity, int which){
		// Choice 0 runs DatabaseBackupTask. Any other choice restores, which requires the backup
		// file to exist and asks for confirmation first.
		if(which==0){
			new DatabaseBackupTask(activity).execute(new String[]{"backupDatabase"});
		}else if(new File(Environment.getExternalStorageDirectory(),"autosoft/eatLog.db").exists()){
			File backupFile=new File(Environment.getExternalStorageDirectory(),"autosoft/eatLog.db");
			new AlertDialog.Builder(activity.context)
			.setTitle("请再次确认").setMessage("确定还原数据到"+FileUtils.getLastModifiedTime(backupFile)+"？")
			.setPositiveButton("是",new EditUserRestoreClickListener(activity))
			.setNegativeButton("否", null).show();
		}else{
			AppUtils.showToast(activity.context,"系统找不到备份文件，需要备份以后才可以还原!");
		}
	}

	/**
	 * clearData is gated by the "allow_clear" preference, which defaults to false. clearType both
	 * indexes Constants.DELETE_TYPES and is handed to EditUserRemoveClickListener.
	 */
	public final void clearData(int clearType){
		SharedPreferences sharedRead = AppUtils.getPreferences(this.context);
		boolean access=sharedRead.getBoolean("allow_clear", false);
		if(access){
			new AlertDialog.Builder(this.context)
			.setTitle("请再次确认").setMessage("确定删除所有"+Constants.DELETE_TYPES[clearType]+"？")
			.setPositiveButton("是",new EditUserRemoveClickListener(this,clearType))
			.setNegativeButton("否", null).show();
		}else
		{
			AppUtils.showMessage(context,"系统设置不允许清空数据.\n要清空请到:\n'系统设置'->'允许清空记录'打上勾！");
		}
	} 
	
	/**
	 * The target activity is resolved by this action string rather than by a class.
	 */
	public void onAddUser(View view) {
		Intent intent = new Intent("com.tallavo.activity.addUser");
		startActivity(intent);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user);
		context=this;
		
		nameView = (TextView) findViewById(R.id.userName);
		consumeInput = (EditText) findViewById(R.id.consume);
		savingInput = (EditText) findViewById(R.id.saving);
		balanceView = (TextView) findViewById(R.id.balance);
		savingLabel = (TextView) findViewById(R.id.tvSaving);
		consumeLabel = (TextView) findViewById(R.id.tvConsume);
		
		// With these fields hidden, onUpdateAdd leaves consume and saving at 0, so the balance is
		// saved as shown.
		if(!AppUtils.isPublicFundMode(context)) {
			consumeInput.setVisibility(View.GONE);
			savingInput.setVisibility(View.GONE);
			savingLabel.setVisibility(View.GONE);
			consumeLabel.setVisibility(View.GONE);
		}
		enableRadio = (RadioButton) findViewById(R.id.rdbEnableUser);
		disableRadio = (RadioButton) findViewById(R.id.rdbUnableUser);
		
		Intent intent = getIntent();
		// When there is no "user" extra, the views keep their layout defaults. onUpdateAdd and
		// onDelete later read the name from nameView.
		User user = (User)intent.getSerializableExtra("user");
		if (user!=null) {
			// The underline is markup only; getText().toString() later returns the plain name,
			// which is what onDelete, onLogClick and onUpdateAdd read.
			nameView.setText(Html.fromHtml("<u>"+user.getName()+"</u>"));
			balanceView.setText(Html.fromHtml("<u>"+String.valueOf(user.getMoney())+"</u>"));
			// Only state "1" checks the enable radio. null or any other value checks the disable
			// radio.
			if (user.getState()!=null && "1".equals(user.getState()))
			{
				enableRadio.setChecked(true);
			} else
			{
				disableRadio.setChecked(true);
			}
			
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.tallavo.exit");
		registerReceiver(exitReceiver,filter);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids match DealNoteActivity's menu, but here the secondary items are shown in the
		// action bar when there is room.
		MenuItem share=menu.add(Menu.NONE,0,0,"分享");
		share.setIcon(R.drawable.actionbar_share_default).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem save=menu.add(Menu.NONE, Menu.FIRST, 1, "保存");
		save.setIcon(R.drawable.ic_common_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);	
		//添加选项
		MenuItem prefItem=menu.add(Menu.NONE, Menu.FIRST+1, 2, "系统设置");
		prefItem.setIcon(android.R.drawable.ic_menu_manage).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItem backupOrRecover=menu.add(Menu.NONE, Menu.FIRST+4, 3, "备份/还原");
		backupOrRecover.setIcon(android.R.drawable.ic_menu_gallery).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItem delItem=menu.add(Menu.NONE, Menu.FIRST+2, 4, "清除数据");
		delItem.setIcon(android.R.drawable.ic_menu_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItem about=menu.add(Menu.NONE, Menu.FIRST+3, 5, "关于");
		about.setIcon(android.R.drawable.ic_menu_myplaces).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	public void onDelete(View view) {		
		// check if any balance
		String name = nameView.getText().toString();
		SharedPreferences sharedRead = AppUtils.getPreferences(this);
		boolean access=sharedRead.getBoolean("delete_owe_user", false);
		// Deletion is allowed when the "delete_owe_user" preference is on or when the user's
		// stored money is exactly 0.0. Otherwise a message explains which setting to change.
		if(access||UserService.getUserMoney(this, name)==0.0D){
			new AlertDialog.Builder(this)
			.setTitle("请再次确认").setMessage("确定删除所有用户["+name+"]？")
			.setPositiveButton("是",  new EditUserDeleteClickListener(this, name))
			.setNegativeButton("否", null).show();
		}else {
			AppUtils.showMessage(this,"用户["+name+"]余额不为0.\n系统设置只允许删除余额为0的用户.\n如需删除请到:\n'系统设置'->'允许删除总额不为0的用户'打上勾！");
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);		
	}

	/**
	 * The user name travels to LogActivity as the "user" string extra, not as a User object.
	 */
	public void onLogClick(View view) {
		Intent intent = new Intent(this, LogActivity.class);
		intent.putExtra("user", nameView.getText().toString());
		startActivity(intent);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// The save item runs the same path as the save button.
		case Menu.FIRST: onUpdateAdd(null); break;
		//添加选项
		case Menu.FIRST+1:startActivity(new Intent(this,PrefsActivity.class));break;
		case Menu.FIRST+2:
			new AlertDialog.Builder(this).setTitle("请选择要删除的类型").setIcon(android.R.drawable.ic_dialog_info).
			setSingleChoiceItems(Constants.DELETE_TYPES, -1, new EditUserDialogClickListener(this)).setNegativeButton("取消", null).show();
			break;
		case Menu.FIRST+3:startActivity(new Intent(this,AboutActivity.class));break;
		case Menu.FIRST+4:
			new AlertDialog.Builder(this).setTitle("请选择要操作的类型").setIcon(android.R.drawable.ic_dialog_info).
			setSingleChoiceItems(Constants.BACKUP_TYPES, -1, new EditUserBackupChoiceListener(this)).setNegativeButton("取消", null).show();
			break;
			case 0: {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				String shareBody = AppUtils.getPreferences(getBaseContext()).getString("share_preference", "嗨！给你推荐个AA团体活动记账软件,一次旅行、同事拼饭或团体活动都能用，自己用过感觉挺好的。");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody+"--**记账");
				startActivity(Intent.createChooser(sharingIntent, "分享"));
				break;
			}
            case android.R.id.home:
        			setResult(2, getIntent());
        			finish();
                    break;

		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
	}
	
	/**
	 * Returns result code 2, the same code used by the up button.
	 */
	public void onReturn(View view) {
		setResult(2, getIntent());
		finish();
	}

	public void onUpdateAdd(View view) {
		String name = nameView.getText().toString();		
		RadioGroup rg = (RadioGroup) findViewById(R.id.rdbGpState);
		int rid = rg.getCheckedRadioButtonId();
		String state = "1";
		// rid is -1 when no radio button is checked, and then state stays "1".
		if (rid!=-1) {
			String stateText = ((RadioButton)rg.findViewById(rid)).getText().toString();
			// The state is chosen by comparing the checked button's label text, so changing that
			// label in the layout changes what is saved.
			state = ("默认参与".equals(stateText))?"1":"0";
		}
		double consume=0.0D;
		double saving=0.0D;
		if(AppUtils.isPublicFundMode(context)){
			// An empty field counts as 0, and so does text that is no number, such as a lone ".".
			consume = AppUtils.parseMoney(("".equals(consumeInput.getText().toString()))?"0":consumeInput.getText().toString() );			
			saving = AppUtils.parseMoney(("".equals(savingInput.getText().toString()))?"0":savingInput.getText().toString() );
		}
		
		// Reads back the balance text that onCreate wrote from user.getMoney().
		double balance = Double.parseDouble(("".equals(balanceView.getText().toString()))?"0":balanceView.getText().toString() );
		
		// New balance = old balance + saving − consume. For example 50 + 20 − 35 gives 35.
		balance= balance+saving-consume;
		
		Map<String,Object> mapItem=new HashMap<String, Object>();
		mapItem.put("name", name);
		mapItem.put("money", balance);
		mapItem.put("sex", "男");
		mapItem.put("state", state);
		// "balance" holds only the change (saving − consume), -15 in the example above, while
		// "money" holds the new total.
		mapItem.put("balance", saving-consume);
		// A false return leaves the activity open with a toast so the user can retry.
		boolean updated = UserService.updateUser(getApplicationContext(), mapItem);
		if (!updated ) {
			AppUtils.showToast(this, "保存失败！");
		}else{
			// The launching intent is reused to carry "MSG". A caller that reads that extra, as
			// DealNoteActivity.onActivityResult does, can show it.
			Intent intent = getIntent();
			intent.putExtra("MSG", "恭喜！修改用户["+name+"]成功！");
			setResult(1, intent);
			finish();
		}		
	}
}
