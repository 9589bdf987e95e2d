/*
 * Adapts a list of ClientConn.SupjectsLst entries to user_item rows that show each entry's sname.
 * getView creates a ViewHolder and stores it in the view tag only when convertView is null;
 * recycled rows reuse the holder from their tag.
 */
package com.melvalia.menhaji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class BoxesAdapterStudent extends BaseAdapter {
	Context mContext;

	/**
	 * Held by reference, so list changes appear after notifyDataSetChanged; its size is the row
	 * count.
	 */
	public ArrayList<ClientConn.SupjectsLst> pacsForAdapter;
	ViewHolder viewHolder;
	Button btnDownload;
	int Position;

	public BoxesAdapterStudent(Context context, ArrayList<ClientConn.SupjectsLst> pacs) {

		mContext = context;
		pacsForAdapter = pacs;
	}

	@Override
	public int getCount() {
		return pacsForAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so entries must be read
		// from pacsForAdapter by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder { // must be static
		TextView text;
		ImageView icon;
		String URL;
		ProgressBar pbar;
		ImageView installed;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Rewritten on each bind, so it holds the last row drawn, not a selected row.
		Position = pos;

		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = li.inflate(R.layout.user_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.txtUName);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.text.setText(pacsForAdapter.get(pos).sname);
		return convertView;
	}
}
