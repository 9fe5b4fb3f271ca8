/*
 * Shows the user list as a ListFragment: each resume reloads users from UserService into a list of
 * string maps, binds them through a shared UserListAdapter and styles the ListView. Tapping a row
 * looks the user up again by the name stored in its map. If that user is found, the host activity
 * starts the editUser activity for a result; otherwise an error message naming the user is shown.
 */
package com.tallavo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tallavo.adapter.UserListAdapter;
import com.tallavo.activity.R;
import com.tallavo.common.AppUtils;
import com.tallavo.model.User;
import com.tallavo.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;

public class UserListFragment extends ListFragment{
	/**
	 * Row data for the adapter; each entry is a HashMap keyed by "ckUser", "tvUserName" and
	 * "tvUserMoney", and positions match ListView positions.
	 */
	private ArrayList listItems = new ArrayList();
	private ArrayList users = null;
	private LinearLayout userListLayout;
	/**
	 * Static, so one adapter instance is shared by every instance of this fragment; onCreate
	 * replaces it, while onResume creates it only if it is still null.
	 */
	private static UserListAdapter userAdapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userListLayout = (LinearLayout) getActivity().findViewById(R.id.llUserList);
		userAdapter = new UserListAdapter(getActivity().getApplicationContext(), listItems);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The row position indexes straight into listItems, which holds because onResume builds
		// the list in the order the adapter shows.
		HashMap<String, String> item = (HashMap<String, String>) listItems.get(position);
		String username = item.get("tvUserName");

		// The map keeps only display strings, so the full User is fetched again by name before
		// editing.
		User user = UserService.getUser(getActivity(), username);
		
		if (user != null) {
			Intent editUserIntent = new Intent("com.tallavo.activity.editUser");
			editUserIntent.putExtra("user", user);
			// Launched from the activity rather than the fragment, so the result for request code
			// 1 goes to the activity's onActivityResult.
			getActivity().startActivityForResult(editUserIntent, 1);
		} else {
			AppUtils.showMessage(getActivity(), "取[" + username + "]的信息时出错！");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Both the row list and the adapter's static checked set are cleared first, so a resume
		// never shows stale or duplicated rows.
		listItems.clear();
		UserListAdapter.checkedItems.clear();

		// 将数据添加到数组列表
		users = UserService.getUserList(getActivity());
		if (users != null && users.size() != 0) {
			int userListSize = users.size();
			for(int i = 0; i < userListSize; i++) {
				User user = (User) users.get(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// Only state "1" marks the row checked; any other value, including null, gives
				// "false".
				if ("1".equals(user.getState())) {
					map.put("ckUser", "true");
				} else {
					map.put("ckUser", "false");
				}
				map.put("tvUserName", user.getName());
				map.put("tvUserMoney", String.valueOf(user.getMoney()));
				listItems.add(map);
			}
		}
			
		// onCreate normally has already made the adapter; this covers the static field still being
		// null here.
		if (userAdapter == null) {
			userAdapter = new UserListAdapter(getActivity().getApplicationContext(), listItems);
		}
		setListAdapter(userAdapter);
		
		getListView().setCacheColorHint(Color.TRANSPARENT);
		
		Drawable divider = getActivity().getResources().getDrawable(R.drawable.liststyle);
		getListView().setDivider(divider);
		getListView().setDividerHeight(1);
		getListView().setCacheColorHint(Color.TRANSPARENT);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
