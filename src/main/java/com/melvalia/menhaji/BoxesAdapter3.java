/*
 * Lists ServerConn3.SupjectsLst entries in students_item rows, each showing the entry's sname and
 * a status icon chosen from the entry's flags. getView recycles rows through a ViewHolder kept in
 * the view tag, and it resolves each drawable by name with getIdentifier on every bind.
 */
package com.melvalia.menhaji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BoxesAdapter3 extends BaseAdapter {
	Context mContext;

	/**
	 * Held by reference, so list changes appear after notifyDataSetChanged; its size is the row
	 * count.
	 */
	public ArrayList<ServerConn3.SupjectsLst> pacsForAdapter;
	ViewHolder viewHolder;
	Button btnDownload;
	int Position;

	public BoxesAdapter3(Context context, ArrayList<ServerConn3.SupjectsLst> pacs) {

		mContext = context;
		pacsForAdapter = pacs;
	}

	@Override
	public int getCount() {
		return pacsForAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so callers must read entries from
		// pacsForAdapter by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder { // must be static
		TextView text;
		ImageView icon;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Position = pos;

		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = li.inflate(R.layout.students_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.txtUName);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.imgOnline);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.text.setText(pacsForAdapter.get(pos).sname);
		// Every path below sets an icon, so a recycled row never keeps the previous entry's image.
		if (pacsForAdapter.get(pos).isonline) {
			int displayid = mContext.getResources().getIdentifier(
					"com.melvalia.menhaji:drawable/shot", null, null);
			viewHolder.icon.setImageResource(displayid);

			// The flag checks run in order and each one overwrites the icon, so the last true flag
			// wins: an online entry with isQuestion and isLocked set shows shotlock, and isEnded
			// overrides both.
			if (pacsForAdapter.get(pos).isQuestion) {
				int displayids = mContext.getResources().getIdentifier(
						"com.melvalia.menhaji:drawable/shotquestion", null,
						null);
				viewHolder.icon.setImageResource(displayids);
			}
			
			if (pacsForAdapter.get(pos).isLocked) {
				int displayids = mContext.getResources().getIdentifier(
						"com.melvalia.menhaji:drawable/shotlock", null,
						null);
				viewHolder.icon.setImageResource(displayids);
			}
			
			if (pacsForAdapter.get(pos).isEnded) {
				int displayids = mContext.getResources().getIdentifier(
						"com.melvalia.menhaji:drawable/shotdisc", null,
						null);
				viewHolder.icon.setImageResource(displayids);
			}
		
		} else {
			// Offline entries always show shotdis; isQuestion, isLocked and isEnded are not
			// checked here.
			int displayid = mContext.getResources().getIdentifier(
					"com.melvalia.menhaji:drawable/shotdis", null, null);
			viewHolder.icon.setImageResource(displayid);
		}

		return convertView;
	}
}
