/*
 * Binds a list of row maps (tvUserName, tvUserMoney, ckUser) to rows that show a name, an amount
 * and a checkbox. Inflated rows are reused through a ViewHolder kept in the view tag. A row shows
 * as checked when its ckUser string is true or its position is in checkedItems, and
 * UserCheckListener keeps both in step when the box is toggled.
 */
package com.tallavo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallavo.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class UserListAdapter extends BaseAdapter {

	/**
	 * Static, so every adapter instance shares it and it outlives any one list. Its keys are row
	 * positions.
	 */
	public static HashMap checkedItems = new HashMap();
	public ArrayList data;
	boolean checked = false;
	boolean checkEnabled = true;
	Context context;
	LayoutInflater inflater;

	public UserListAdapter(Context context, ArrayList data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	/* 获取记录数 */
	public final int getCount() {
		return data.size();
	}

	/**
	 * 取某一行数据
	 */
	public final Object getItem(int position) {
		return data.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/* 获取view */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		Log.i("mainUserAdapter", "getView -- " + position + " -- " + convertView);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_list, null);// 每一行的view
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvUserName);
			viewHolder.moneyView = (TextView) convertView
					.findViewById(R.id.tvUserMoney);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ckUser);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText((String) ((HashMap) data.get(position)).get("tvUserName"));

		viewHolder.moneyView
				.setText(((HashMap) data.get(position)).get("tvUserMoney") + "");

		checked = Boolean
				.parseBoolean((String) ((HashMap) data.get(position)).get("ckUser"));

		// The listener for this position is attached before setChecked. When a recycled row's
		// state then flips, the update lands on this row, not on the row the view showed before.
		viewHolder.checkBox.setOnCheckedChangeListener(new UserCheckListener(
				UserListAdapter.this, position));

		if (checked || checkedItems.get(position) != null) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		return convertView;
	}
}
