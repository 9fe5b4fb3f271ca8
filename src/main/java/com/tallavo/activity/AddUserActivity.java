/*
 * Collects a new member's name and, when the initial-payment setting is on, a starting amount,
 * validates them, and saves the member through UserService. On success it returns result code 1
 * with a message under the MSG extra and closes. Leaving through home or onReturn returns code 2
 * instead. The menu is built in code, and its backup, restore and delete items use the same
 * dialog-and-listener flow as the about screen.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tallavo.common.AppUtils;
import com.tallavo.common.Constants;
import com.tallavo.common.FileUtils;
import com.tallavo.service.DatabaseBackupTask;
import com.tallavo.service.UserService;

import java.io.File;

public class AddUserActivity extends SherlockActivity {
	private EditText userNameEdit;
	private EditText firstMoneyEdit;
	private ActionBar actionBar;
	/**
	 * Set to this in onCreate. backupOrRestore and clearData build their dialogs and toasts on it,
	 * so they must not run before onCreate.
	 */
	Context context;

	/**
	 * 备份或还原：which 为 0 时备份，否则确认后从备份文件还原
	 */
	static void backupOrRestore(AddUserActivity activity, int which) {
		if (which == 0) {
			new DatabaseBackupTask(activity).execute(new String[] { "backupDatabase" });
		} else if (new File(Environment.getExternalStorageDirectory(), "autosoft/eatLog.db").exists()) {
			File file = new File(Environment.getExternalStorageDirectory(), "autosoft/eatLog.db");
			new AlertDialog.Builder(activity.context)
					.setTitle("请再次确认")
					.setMessage("确定还原数据到" + FileUtils.getLastModifiedTime(file) + "？")
					.setPositiveButton("是", new AddUserRestoreClickListener(activity))
					.setNegativeButton("否", null).show();
		} else {
			AppUtils.showToast(activity.context, "系统找不到备份文件，需要备份以后才可以还原!");
		}
	}

	/**
	 * 一次性删除
	 */
	public final void clearData(final int position) {
		// 提示确认
		SharedPreferences sysParameters = AppUtils.getPreferences(context);
		boolean allowClear = sysParameters.getBoolean("allow_clear", false);
		if (allowClear) {
			new AlertDialog.Builder(context)
					.setTitle("请再次确认")
					.setMessage("确定删除所有" + Constants.DELETE_TYPES[position] + "？")
					.setPositiveButton("是", new AddUserDeleteClickListener(this,position))
					.setNegativeButton("否", null).show();
		} else {
			AppUtils.showMessage(context, "系统设置不允许清空数据.\n要清空请到:\n'系统设置'->'允许清空记录'打上勾！");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_user);
		context = this;
		actionBar = getSupportActionBar();
		actionBar.setSubtitle("缴费金额默认为0");
		actionBar.setDisplayHomeAsUpEnabled(true);
		userNameEdit = (EditText) this.findViewById(R.id.userName);
		firstMoneyEdit = (EditText) this.findViewById(R.id.firstMoney);

		// With the initial-payment setting off, the amount field is hidden and onSaveAdd leaves
		// the amount at 0.
		if (!AppUtils.isFirstMoneyEnabled(this)) {
			firstMoneyEdit.setVisibility(View.GONE);
		}

	}

	/* 初始化菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onMenuItemSelected switches on the second argument, the item id, while the third only
		// sets display order. So 备份/还原 has id 5 but is shown fourth.
		menu.add(0, 0, 0, "分享").setIcon(R.drawable.actionbar_share_default)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 1, 1, "保存").setIcon(R.drawable.ic_common_save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 2, 2, "系统设置")
				.setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, 5, 3, "备份/还原")
				.setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(0, 3, 4, "清除数据")
				.setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, 4, 5, "关于")
				.setIcon(android.R.drawable.ic_menu_myplaces);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Same as onReturn: result code 2 with the launching intent.
			setResult(2, getIntent());
			finish();
			break;
		case 0: {// 分享
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,
					AppUtils.getPreferences(getBaseContext()).getString("share_preference", "嗨！给你推荐个AA团体活动记账软件,一次旅行、同事拼饭或团体活动都能用，自己用过感觉挺好的。") + "--**记账");
			startActivity(Intent.createChooser(intent, "分享"));
			break;
		}
		case 1:// 保存
			onSaveAdd();
			break;
		case 2:// 系统设置
			startActivity(new Intent(this, PrefsActivity.class));
			break;
		case 3:// 清除数据
			new AlertDialog.Builder(this).setTitle("请选择要删除的类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(Constants.DELETE_TYPES, -1, new AddUserDialogClickListener(this))
					.setNegativeButton("取消", null).show();
			break;
		case 4:// 关于
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case 5:// 备份/还原
			new AlertDialog.Builder(this).setTitle("请选择要操作的类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(Constants.BACKUP_TYPES, -1, new AddUserBackupChoiceListener(this))
					.setNegativeButton("取消", null).show();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onReturn(View view) {
		this.setResult(2, this.getIntent());
		finish();
	}

	public void onSaveAdd() {
		// The menu path has no view to pass, and the View overload never reads its argument.
		onSaveAdd(null);
	}

	public void onSaveAdd(View view) {

		String userName = userNameEdit.getText().toString();
		// Checks run in order: an empty name, the reserved name 公共小金库, then a name already taken.
		// The first match shows a toast and nothing is saved.
		if ("".equals(userName)) {
			AppUtils.showToast(getApplicationContext(), "不要偷懒，命个名吧！");
			return;
		} else if ("公共小金库".equals(userName)) {
			AppUtils.showToast(getApplicationContext(), "[公共小金库]为系统保留名字，请换个名字！");
			return;
		} else if (UserService.userExists(this, userName)) {
			AppUtils.showToast(this, "已经存在一个用户[" + userName + "]换个名字吧！");

		} else {
			double firstMoney = 0;
			if (AppUtils.isFirstMoneyEnabled(this)) {
				String moneyStr = firstMoneyEdit.getText().toString();
				// Empty input counts as 0, and so does any other text that is no number, such as
				// a lone ".".
				moneyStr = "".equals(moneyStr) ? "0" : moneyStr;
				firstMoney = AppUtils.parseMoney(moneyStr);
			}
			// The gender is always stored as 男, and a return value of -1 is treated as a failed
			// insert.
			long userId = UserService.addUser(
					getApplicationContext(), userName, "男", firstMoney);

			if (userId == -1) {
				AppUtils.showToast(this, "保存失败！");

			} else {
				// The message goes back in the launching intent under MSG with result code 1. For
				// the name Tom it reads 恭喜！新用户[Tom]创建成功！！.
				Intent intent = getIntent();
				intent.putExtra("MSG", "恭喜！新用户[" + userName + "]创建成功！！");
				this.setResult(1, intent);
				this.finish();
			}
		}
	}
}
