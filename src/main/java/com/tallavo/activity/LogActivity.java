/*
 * Shows log records in a paged list, filtered by a user picked on a wheel. onResume rebuilds the
 * wheel's names with the "--全部--" (all) entry at index 0 and calls reloadRecords, which counts
 * matching rows, clears the list and loads the first page of ten, while loadNextPage appends later
 * pages. Every page goes into the one records list the SimpleAdapter reads, so each load ends with
 * notifyDataSetChanged. Deletion from the menu passes confirmClear's preference check and a second
 * confirmation.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.tallavo.model.LogEntry;
import com.tallavo.model.User;
import com.tallavo.common.AppUtils;
import com.tallavo.common.Constants;
import com.tallavo.common.widget.wheelview.ArrayWheelAdapter;
import com.tallavo.common.widget.wheelview.WheelView;
import com.tallavo.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;

public class LogActivity extends SherlockActivity {
	long timestamp = 0;
	long lastClickTime = 0;
	Context context;
	private ListView listView;
	SimpleAdapter listAdapter;
	int selectedUserIndex;
	int firstVisibleRow;
	int visibleRowCount;
	int totalCount;
	private View footerView;
	Button loadMoreButton;
	ProgressBar progressBar;
	Handler handler;
	private int selectedPosition = 0;
	private String userName = "";
	/**
	 * Backing list for listAdapter; it is cleared and refilled in place and never replaced, so the
	 * adapter keeps seeing it.
	 */
	private ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();

	/**
	 * Wheel entries: index 0 is the all entry, and user i of the user list sits at index i + 1.
	 */
	private ArrayList<String> userNames = new ArrayList<String>();

	int loadedCount = 0;
	/**
	 * Offset of the last loaded page; it moves in steps of ten and reloadRecords resets it to 0.
	 */
	int pageOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log);

		this.context = this;
		// A user name may come with the intent; "all", as MainActivity sends, matches no wheel
		// entry unless a user has that name, so the wheel stays at its current entry, 0 on first
		// start.
		String user = getIntent().getStringExtra("user");
		if (user != null) {
			this.userName = user;
		}
		listView = (ListView) findViewById(R.id.lv_log);
		LayoutInflater inflater = getLayoutInflater();
		footerView = inflater.inflate(R.layout.moredata, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.bt_load);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pg);
		handler = new Handler();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		listAdapter = new SimpleAdapter(this, records, R.layout.log_list,
				new String[] { "time", "user", "remark" }, new int[] { R.id.tv_time,
						R.id.tv_title, R.id.tv_content });

		// The footer is added before setAdapter, since older ListView versions refuse footers
		// added after an adapter is set.
		listView.addFooterView(footerView);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new LogScrollListener(this));
		loadMoreButton.setOnClickListener(new LogMoreClickListener(this));
	}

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
			// Shares the text saved under share_preference, or the default message, with a fixed
			// suffix appended.
			intent.putExtra(Intent.EXTRA_TEXT,
					AppUtils.getPreferences(getBaseContext()).getString("share_preference", defaultMsg)
							+ "--**记账");
			startActivity(Intent.createChooser(intent, "分享"));
			break;
		case R.id.menu_about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_deleteDate:
			new AlertDialog.Builder(this)
					.setTitle("请选择要删除的类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(Constants.DELETE_TYPES, -1, new LogDialogClickListener(this))
					.setNegativeButton("取消", null).show();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		ArrayList<User> users = UserService.getUserList(this);
		this.userNames.clear();
		this.userNames.add("--全部--");
		int count = 0;
		if (users != null && users.size() != 0) {
			count = users.size();
		}
		for (int i = 0; i < count; i++) {
			this.userNames.add(users.get(i).getName());
			// Example: users A and B with userName "B" give entries [all, A, B] and
			// selectedPosition 2; an empty userName never matches.
			if (!"".equals(userName) && users.get(i).getName().equals(userName)) {
				this.selectedPosition = i + 1;
				this.selectedUserIndex = this.selectedPosition;
			}
		}
		WheelView userView = (WheelView) findViewById(R.id.payUser);
		ArrayWheelAdapter userAdapter = new ArrayWheelAdapter(this.userNames.toArray(),
				this.userNames.size());
		userView.setAdapter(userAdapter);
		userView.resetLayout();
		userView.setCurrentItem(this.selectedPosition);
		userView.addChangingListener(new LogWheelListener(this));
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		userView.textSize = AppUtils.getWheelTextSize(metrics.densityDpi);
		this.reloadRecords(selectedPosition);
	}

	final void loadRecords(int index, int pageOffset) {
		String sql = null;
		String[] selectionArgs = null;
		if (index != 0) {
			String username = userNames.get(index);

			// Arguments follow the ? order in the string: target, page size 10, then the offset.
			selectionArgs = new String[] { username, String.valueOf(10), String.valueOf(pageOffset) };
			sql = "target=? order by id desc limit ? offset ?";
		} else {
			// With index 0 the condition is always true, so all records are paged, newest id
			// first.
			sql = "1=1 order by id desc  limit ? offset ?";
			selectionArgs = new String[] { String.valueOf(10), String.valueOf(pageOffset) };
		}
		ArrayList<LogEntry> logs = UserService.getLogList(this.getApplicationContext(), sql,
				selectionArgs);
		int len = logs.size();
		// Rows are appended rather than replacing the list, which is how later pages extend it.
		for (int i = 0; i < len; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user", logs.get(i).getTarget());
			map.put("time", logs.get(i).getLogDate());
			map.put("remark", logs.get(i).getRemark());
			records.add(map);
		}
	}

	final void reloadRecords(int position) {
		records.clear();
		int index = pageOffset = 0;
		String currentUser = userNames.get(selectedUserIndex);

		// The total decides whether the footer button shows; for the all entry it counts every
		// syslog row, otherwise only rows whose target is the chosen user.
		totalCount = "--全部--".equals(currentUser) ? UserService.queryInt(this,
				"select count(id) as tatal from syslog", null) : UserService.queryInt(this,
				"select count(id) as tatal from syslog where target=?",
				new String[] { currentUser });
		loadedCount = 0;
		// Example: 10 rows fit in the first page, so the button is hidden; 11 rows show it.
		if (10 >= totalCount) {
			loadMoreButton.setVisibility(View.GONE);
		} else {
			loadMoreButton.setVisibility(View.VISIBLE);
		}

		progressBar.setVisibility(View.GONE);
		loadRecords(position, index);
		listAdapter.notifyDataSetChanged();
	}

	// Appends the next page of ten records
	final void loadNextPage(int index) {
		// The offset moves first, so the first call loads rows 11 to 20 at offset 10.
		pageOffset += 10;
		loadRecords(index, pageOffset);
		listAdapter.notifyDataSetChanged();
	}

	public final void confirmClear(int flag) {
		String info = null;
		SharedPreferences preferences = AppUtils.getPreferences(this.context);
		// allow_clear defaults to false, so clearing is refused until the user enables it in
		// settings.
		boolean allowClear = preferences.getBoolean("allow_clear", false);
		if (allowClear) {
			// flag indexes Constants.DELETE_TYPES and must be within its range; LogClearListener
			// receives the same index.
			info = "确定删除所有" + Constants.DELETE_TYPES[flag] + "？";
			LogClearListener listener = new LogClearListener(this, flag);
			new AlertDialog.Builder(this.context).setTitle("请再次确认").setMessage(info)
					.setPositiveButton("是", listener).setNegativeButton("否", null).show();
		} else {
			info = "系统设置不允许清空数据.\n要清空请到:\n'系统设置'->'允许清空记录'打上勾！";
			AppUtils.showMessage(this.context, info);
		}
	}
}
