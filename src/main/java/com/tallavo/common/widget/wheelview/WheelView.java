/*
 * A scroll wheel view that shows three rows: the previous item, the highlighted current item and
 * the next item, with the label beside the middle row. Sizes come from the screen density through
 * AppUtils, and each row is twice the text size tall. A vertical drag moves the selection by one
 * item for every full row height dragged. setCurrentItem validates the index, repaints and then
 * notifies the registered listeners in the order they were added.
 */
package com.tallavo.common.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallavo.common.AppUtils;

import java.util.ArrayList;

/**
 * 滚轮：中间是当前项，上下是相邻项，旁边是标签；上下拖动一次移动一项
 */
public class WheelView extends View {
	/** 项目宽度(像素) */
	public int itemsWidth;
	/** 字体大小(像素) */
	public int textSize;
	/**
	 * Null until setAdapter is called. Until then, nothing is drawn and no index changes are
	 * accepted.
	 */
	private ArrayWheelAdapter adapter;
	private String label = "";
	/**
	 * Starts at 0, the first item.
	 */
	private int currentItem;
	private final ArrayList<WheelChangeListener> listeners = new ArrayList<WheelChangeListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The drag position where the last step was counted. It advances by whole rows so that
	 * leftover movement carries over into the next move event.
	 */
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are fixed at construction time. Changing the public fields later requires
		// resetLayout.
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		itemsWidth = AppUtils.getWheelWidth(densityDpi);
		textSize = AppUtils.getWheelTextSize(densityDpi);
	}

	public void setAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		resetLayout();
	}

	/** 按新的项目、宽度和字体重新布局 */
	public void resetLayout() {
		// Both calls are needed: the width depends on the label and sizes, so the view must be
		// measured again, and the text must be redrawn.
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		resetLayout();
	}

	public void setCurrentItem(int index) {
		// No adapter, an index outside the items, or the same index is ignored, so listeners fire
		// only on a real change. Drags past either end therefore stop at the end item.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Listeners run synchronously, after the repaint has been requested.
		for (WheelChangeListener listener : listeners) {
			listener.onChanged(old, index);
		}
	}

	public void addChangingListener(WheelChangeListener listener) {
		listeners.add(listener);
	}

	private int getItemHeight() {
		// At xhdpi, with a 40 px text size, a row is 80 px and the whole view is 240 px tall.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		// The items column, then the label, then one text size as a margin. For example, at xhdpi
		// this is 280 px plus the label width plus 40 px.
		int width = itemsWidth + (int) paint.measureText(label) + textSize;
		// Three rows tall, so a drag of one third of the view's height equals exactly one item.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		paint.setTextSize(textSize);
		paint.setColor(Color.rgb(0xE0, 0xE8, 0xF0));
		// Highlights the middle row band, from one row height down to two.
		canvas.drawRect(0, itemHeight, getWidth(), itemHeight * 2, paint);
		// ascent is negative, so this centres the text vertically within one row. The same offset
		// is then added to each row's top.
		float baseline = (itemHeight - paint.ascent() - paint.descent()) / 2;
		paint.setTextAlign(Paint.Align.CENTER);
		// Draws the previous, current and next items, skipping any that fall outside the items,
		// such as the row above item 0.
		for (int i = -1; adapter != null && i <= 1; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.getItem(index), itemsWidth / 2f, itemHeight * (i + 1) + baseline, paint);
			}
		}
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		// The label is left-aligned, starting where the items column ends, on the middle row.
		canvas.drawText(label, itemsWidth, itemHeight + baseline, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag once it has started.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 向下拖动一项的高度显示上一项，向上显示下一项
			while (event.getY() - lastY >= itemHeight) {
				lastY += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (lastY - event.getY() >= itemHeight) {
				lastY -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			break;
		}
		// Consuming every event, including the down event, is what makes the following move events
		// arrive here.
		return true;
	}
}
