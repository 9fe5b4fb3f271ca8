/*
 * Supplies the wheel with its items by index, as strings.
 */
package com.tallavo.common.widget.wheelview;

/**
 * 滚轮显示的项目，按下标取
 */
public class ArrayWheelAdapter {
	private final Object[] items;
	private final int length;

	public ArrayWheelAdapter(Object[] items, int length) {
		this.items = items;
		// The count is taken as given, so only the first length items are ever requested.
		this.length = length;
	}

	public int getItemsCount() {
		return length;
	}

	public String getItem(int index) {
		// String.valueOf turns a null item into the text "null".
		return String.valueOf(items[index]);
	}
}
