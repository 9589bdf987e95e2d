/*
 * Stand-in for the EmptyLayout library, which no registry serves. Written from its one caller
 * (SearchInActivity): it adds a message view and a progress view beside the list, in the list's
 * parent, and makes one of them the list's empty view.
 */
package com.kanak.emptylayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EmptyLayout {

	private final ListView mListView;
	private final TextView mEmptyView;
	private final ProgressBar mLoadingView;

	public EmptyLayout(Context context, ListView listView) {
		mListView = listView;
		mEmptyView = new TextView(context);
		mEmptyView.setGravity(Gravity.CENTER);
		mLoadingView = new ProgressBar(context);
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.addView(mEmptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		parent.addView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
	}

	public void setEmptyMessage(String message) {
		mEmptyView.setText(message);
	}

	public void showEmpty() {
		mLoadingView.setVisibility(View.GONE);
		mListView.setEmptyView(mEmptyView);
	}

	public void showLoading() {
		mEmptyView.setVisibility(View.GONE);
		mListView.setEmptyView(mLoadingView);
	}
}
