/*
 * Scroll listener for the log list that records LogActivity's visible range and loaded count and
 * detects when all records are present.
 */
package com.tallavo.activity;

import android.view.View;
import android.widget.AbsListView;

import com.tallavo.common.AppUtils;

final class LogScrollListener implements AbsListView.OnScrollListener{
	final LogActivity activity;
	LogScrollListener(LogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.firstVisibleRow = firstVisibleItem;

		activity.visibleRowCount = visibleItemCount;
		activity.loadedCount = totalItemCount;

		// totalCount+1是因为有更多按钮
		if( totalItemCount >= (activity.totalCount+1)){
			activity.loadMoreButton.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// The check only fires on a finger-driven scroll; with totalCount 20, a first visible row
		// of 15 plus 6 visible rows gives 21, which triggers the toast.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 用手滚动
			if( (activity.firstVisibleRow + activity.visibleRowCount)>=(activity.totalCount + 1) ){
				// 已显示到最后一项时提示没有更多
				AppUtils.showToast(activity,"没有更多数据！");
			}
		}
	}
}
