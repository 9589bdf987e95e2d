/*
 * Shows an ActivityScore.SupjectsLst array in list_answers_item rows, each with a name and a
 * coloured result label. Rows are recycled through a ViewHolder held in the view tag, and the row
 * count is the array length.
 */
package com.melvalia.menhaji;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

public class BoxesAdapter5 extends BaseAdapter {
	Context mContext;

	/**
	 * A plain array held by reference, so its length fixes the row count until a new array is
	 * assigned.
	 */
	public ActivityScore.SupjectsLst[] pacsForAdapter;
	ViewHolder viewHolder;
	Button btnDownload;
	int Position;

	public BoxesAdapter5(Context context, ActivityScore.SupjectsLst[] pacs) {

		mContext = context;
		pacsForAdapter = pacs;
	}

	@Override
	public int getCount() {
		return pacsForAdapter.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so callers must index pacsForAdapter with
		// the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder { // must be static
		TextView text;
		TextView textScore;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Overwritten on each bind, so it reflects the last row drawn.
		Position = pos;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = li.inflate(R.layout.list_answers_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.txtUName);
			viewHolder.textScore = (TextView) convertView
					.findViewById(R.id.txtScore);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		
		// Only a score of exactly 1 gets the green background (#99CC00) and the first label. Any
		// other value, such as 0 or 2, gets red (#FF0000) and the other label. Both branches set
		// colour and text, so a recycled row is fully overwritten.
		if(pacsForAdapter[pos].score==1){viewHolder.textScore.setBackgroundColor(Color.parseColor("#99CC00"));viewHolder.textScore.setText("صح");}
		else{viewHolder.textScore.setBackgroundColor(Color.parseColor("#FF0000"));viewHolder.textScore.setText("خطأ");}
		viewHolder.text.setText(pacsForAdapter[pos].sname);
		return convertView;
	}
}
