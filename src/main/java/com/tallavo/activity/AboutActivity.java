/*
 * Shows the about screen with tappable email and link text, and offers a menu for settings, backup
 * or restore, bulk deletion and sharing. Choosing backup or delete opens a single-choice dialog
 * whose listener calls back into backupOrRestore or clearData. Each of those shows a confirm
 * dialog, and that dialog's listener does the work. Both helpers read the context field, so they
 * depend on onCreate having set it.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tallavo.common.AppUtils;
import com.tallavo.common.Constants;
import com.tallavo.common.FileUtils;
import com.tallavo.service.DatabaseBackupTask;

import java.io.File;

public class AboutActivity extends SherlockActivity {
	private TextView emailView;
	private TextView urlView;
	/**
	 * Set to this in onCreate, and every dialog and toast in backupOrRestore and clearData is
	 * built on it, so it is null until onCreate runs.
	 */
	Context context;

	/**
	 * 备份或还原：which 为 0 时备份，否则确认后从备份文件还原
	 */
	static void backupOrRestore(AboutActivity activity, int which) {
		if (which == 0) {
			new DatabaseBackupTask(activity).execute(new String[] { "backupDatabase" });
		} else if (new File(Environment.getExternalStorageDirectory(), "autosoft/eatLog.db").exists()) {
			File file = new File(Environment.getExternalStorageDirectory(), "autosoft/eatLog.db");
			new AlertDialog.Builder(activity.context)
					.setTitle("请再次确认")
					.setMessage("确定还原数据到" + FileUtils.getLastModifiedTime(file) + "？")
					.setPositiveButton("是", new AboutRestoreClickListener(activity))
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

		// allow_clear defaults to false, so bulk deletion stays blocked until it is enabled in the
		// settings screen. position must be a valid index into Constants.DELETE_TYPES.
		boolean allowClear = sysParameters.getBoolean("allow_clear", false);
		if (allowClear) {
			new AlertDialog.Builder(context)
					.setTitle("请再次确认")
					.setMessage("确定删除所有" + Constants.DELETE_TYPES[position] + "？")
					.setPositiveButton("是", new AboutDeleteClickListener(this, position))
					.setNegativeButton("否", null).show();
		} else {
			AppUtils.showMessage(context, "系统设置不允许清空数据.\n要清空请到:\n'系统设置'->'允许清空记录'打上勾！");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		context = this;
		emailView = (TextView) findViewById(R.id.email);
		urlView = (TextView) findViewById(R.id.url);
		// LinkMovementMethod makes the links in these text views respond to taps.
		emailView.setMovementMethod(LinkMovementMethod.getInstance());
		urlView.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/* 初始化菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Leaving through home returns result code 2 together with the launching intent.
			setResult(2, getIntent());
			finish();
			break;
		case R.id.menu_sysset:// 系统设置
			startActivity(new Intent(this, PrefsActivity.class));
			break;
		case R.id.menu_backup:// 备份/恢复
			new AlertDialog.Builder(this).setTitle("请选择要操作的类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(Constants.BACKUP_TYPES, -1, new AboutBackupChoiceListener(this))
					.setNegativeButton("取消", null).show();
			break;
		case R.id.menu_deleteDate:
			new AlertDialog.Builder(this).setTitle("请选择要删除的类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(Constants.DELETE_TYPES, -1, new AboutClickListener(this))
					.setNegativeButton("取消", null).show();

			break;
		case R.id.menu_about: // 显式启动另外一个
			startActivity(new Intent(this, AboutActivity.class));
			break;

		case R.id.menu_share: {// 分享
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The text comes from the share_preference setting, falls back to the built-in
			// recommendation, and always gets the fixed suffix appended.
			intent.putExtra(Intent.EXTRA_TEXT,
					AppUtils.getPreferences(getBaseContext()).getString("share_preference", "嗨！给你推荐个AA团体活动记账软件,一次旅行、同事拼饭或团体活动都能用，自己用过感觉挺好的。") + "--**记账");
			startActivity(Intent.createChooser(intent, "分享"));

		}
		}
		// The superclass is called for every item, whether it was handled here or not.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
