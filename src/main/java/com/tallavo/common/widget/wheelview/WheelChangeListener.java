/*
 * Callback that WheelView invokes each time its current index changes.
 */
package com.tallavo.common.widget.wheelview;

/**
 * 滚轮当前项改变的监听
 */
public interface WheelChangeListener {
	void onChanged(int oldIndex, int newIndex);
}
