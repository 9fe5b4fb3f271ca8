/*
 * Main screen showing user, money and owing summary texts from UserService. Refreshes go through
 * MainHandler: onResume and any returned MSG send messages whose arg1 picks the action, and a
 * thread started in onCreate checks for a newer version and sends the handler an upgrade prompt.
 * Deletion from the menu passes confirmDelete's preference check and a second confirmation. The
 * exit receiver is registered in onCreate and unregistered in onDestroy, which also stops any
 * update service started from the prompt.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.tallavo.common.AppUtils;
import com.tallavo.common.Constants;
import com.tallavo.service.UserService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends SherlockFragmentActivity {

	TextView userInfoView;
	TextView moneyInfoView;
	TextView oweInfoView;
	Handler handler;
	Runnable refreshTask = new RefreshRunnable(this);
	private BroadcastReceiver exitReceiver = new MainExitReceiver(this);
	Runnable updateCheckTask = new UpdateCheckRunnable(this);
	Context context;
	JSONObject versionInfo;
	/**
	 * Set only when the user accepts an update, so onDestroy stops the service only in that case.
	 */
	Intent serviceIntent;
	/**
	 * Static, so once the upgrade prompt has been shown, later MainActivity instances in the same
	 * process do not show it again.
	 */
	static boolean updateChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        userInfoView = (TextView)findViewById(R.id.userInfo);
        moneyInfoView = (TextView)findViewById(R.id.moneyInfo);
        oweInfoView = (TextView)findViewById(R.id.oweInfo);
        context = this;
        // Without money values both the money figure and its label are hidden, and refreshSummary
        // skips the money text.
        boolean haveMoneyVal = AppUtils.hasMoneyValue(this);
        if (!haveMoneyVal) {
        	moneyInfoView.setVisibility(View.GONE);
        	TextView tvMoneyInfo = (TextView)findViewById(R.id.tvMoneyInfo);
        	tvMoneyInfo.setVisibility(View.GONE);
        }

        // The handler must exist before the next call, which may send it a message; created here,
        // it runs messages on the main thread, so the update thread can show dialogs through it.
        handler = new MainHandler(this);
        // A MSG handed on in the starting intent, such as a saved expense's, is toasted as a result's.
        onActivityResult(0, 0, getIntent());

        IntentFilter filter = new IntentFilter();
		filter.addAction("com.tallavo.exit");
		// Registered for the exit action until onDestroy unregisters it; the two calls must stay
		// paired.
		registerReceiver(this.exitReceiver, filter);
		//检查升级
		new Thread(this.updateCheckTask).start();
		//添加快捷方式
		if ("".equals(AppUtils.getSetting(context, "shortcut"))) {
			// Marking the setting first means the shortcut check runs only while the setting is
			// still empty, normally on the first start.
			AppUtils.putSetting(context, "shortcut", "EXIST");
			  System.out.println(Build.VERSION.SDK_INT);
	        // Launcher favorites are looked up by the app title, at an older provider path below
	        // Froyo.
	        final Uri favoritesUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? Uri.parse("content://com.android.launcher.settings/favorites?notify=true") : Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
	        ContentResolver resolver = context.getContentResolver();
	        Cursor cur = resolver.query(favoritesUri, null, "title=?", new String[] { context.getString(R.string.app_name) }, null);
	        
                boolean shortcutFound = false;
                // A cursor with at least one row means a shortcut with this title already exists;
                // the cursor is closed either way.
                if ((cur != null) && (cur.moveToFirst())) {
                    shortcutFound = true;
                } 
                if (cur != null) {
                    cur.close();
                }
                if (!shortcutFound) {
                	Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            		shortcut.putExtra("duplicate", false);
            		ComponentName comp = new ComponentName(getPackageName(), getPackageName()+ "."+ getLocalClassName());
            		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));
            		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
            		sendBroadcast(shortcut);
                }
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(2, getIntent());
			finish();
			break;
		case R.id.menu_sysset:
			intent = new Intent(this, PrefsActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_share:
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			String defaultMsg = "嗨！给你推荐个AA团体活动记账软件,一次旅行、同事拼饭或团体活动都能用，自己用过感觉挺好的。";
			intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getPreferences(getBaseContext()).getString("share_preference", defaultMsg)+"--**记账");
			startActivity(Intent.createChooser(intent, "分享"));
			break;
		case R.id.menu_about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_backup:
			new AlertDialog.Builder(this).setTitle("请选择要操作的类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(Constants.BACKUP_TYPES, -1, new BackupChoiceListener(this))
					.setNegativeButton("取消", null).show();
			break;
		case R.id.menu_deleteDate:
			new AlertDialog.Builder(this).setTitle("请选择要删除的类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(Constants.DELETE_TYPES, -1, new MainDialogClickListener(this))
					.setNegativeButton("取消", null).show();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public void onAddNewUserClick(View view) {
		Intent intent = new Intent("com.tallavo.activity.addUser");
		intent.putExtra("flag", "add");
		startActivityForResult(intent, 1);
	}

	public void onAddDealClick(View view) {
		Intent intent = new Intent(this, DealNoteActivity.class);
		// Request code 2; onActivityResult ignores request and result codes and reacts only to a
		// MSG extra.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("请确认退出系统？")
				.setPositiveButton("退出", new MainExitClickListener(this))
				.setNegativeButton("按错了...", null).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-empty MSG triggers the toast and an arg1 = 2 refresh message; otherwise
		// nothing happens.
		if (data != null && data.getStringExtra("MSG") != null && !"".equals(data.getStringExtra("MSG"))) {
			AppUtils.showToast(this.getApplicationContext(), data.getStringExtra("MSG"));
			Message message = new Message();
			message.arg1 = 2;
			this.handler.sendMessage(message);
		}
	}

	public void onGetPrefClick(View view) {
		Intent intent = new Intent(this, LogActivity.class);
		// LogActivity treats "all" as a user name, so its list starts on all records unless a user
		// has that name.
		intent.putExtra("user", "all");
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Message message = new Message();
		message.arg1 = 1;
		this.handler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
		// Unregistering a receiver that is not registered throws, so this relies on onCreate
		// having registered it.
		unregisterReceiver(exitReceiver);
	}

	public final void refreshSummary() {

		// The map only carries the texts to the views; money info is fetched and set only when
		// money values are in use, matching the views hidden in onCreate.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("stateUserInfo", UserService.getUserCountInfo(this));		
		if(AppUtils.hasMoneyValue(this)) {
			map.put("stateMoneyInfo", UserService.getMoneyInfo(this));
        }
		map.put("stateOweInfo", UserService.getOweInfo(this));
		this.userInfoView.setText((CharSequence) map.get("stateUserInfo"));
		if(AppUtils.hasMoneyValue(context)) {
			this.moneyInfoView.setText((CharSequence) map.get("stateMoneyInfo"));
        }
		this.oweInfoView.setText((CharSequence) map.get("stateOweInfo"));
	}

	public final void confirmDelete(int flag) {
		SharedPreferences preferences = AppUtils.getPreferences(this.context);
		// allow_clear defaults to false, so deletion is refused with a message until the user
		// enables it in settings.
		boolean allowClear = preferences.getBoolean("allow_clear", false);
		if (allowClear) {
			// flag must be a valid index into Constants.DELETE_TYPES; MainDeleteClickListener
			// receives the same index.
			String info = "确定删除所有" + Constants.DELETE_TYPES[flag] + "？";
			MainDeleteClickListener listener = new MainDeleteClickListener(this, flag);
			new AlertDialog.Builder(this.context).setTitle("请再次确认").setMessage(info)
					.setPositiveButton("是", listener).setNegativeButton("否", null).show();
		} else {
			String info = "系统设置不允许清空数据.\n要清空请到:\n'系统设置'->'允许清空记录'打上勾！";
			AppUtils.showMessage(this.context, info);
		}
	}
}
