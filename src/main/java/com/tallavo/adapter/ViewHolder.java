/*
 * Holds one list row's name, amount and checkbox views for reuse.
 */
package com.tallavo.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class ViewHolder {
	TextView nameView;
	TextView moneyView;
	CheckBox checkBox;
}
