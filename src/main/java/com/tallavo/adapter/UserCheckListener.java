/*
 * Writes a row's checkbox state back into its adapter in two places: the shared checkedItems map,
 * keyed by row position, and the row's ckUser value, stored as the string true or false.
 */
package com.tallavo.adapter;

import android.widget.CompoundButton;

import java.util.HashMap;

final class UserCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final int position;

	final UserListAdapter adapter;

	UserCheckListener(UserListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onCheckedChanged(final CompoundButton checkBox,
			final boolean isChecked) {
		// Clears the adapter's scratch flag that getView sets for each row.
		adapter.checked = false;
		if (isChecked) { //选中
			adapter.checkedItems.put(position, isChecked);
			((HashMap) adapter.data.get(position)).put("ckUser", "true");
		} else {//取消
			adapter.checkedItems.remove(Integer.valueOf(position));
			((HashMap) adapter.data.get(position)).put("ckUser", "false");
		}

	}
}
