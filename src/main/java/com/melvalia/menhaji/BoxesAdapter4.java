package com.melvalia.menhaji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class BoxesAdapter4 extends BaseAdapter {
	Context mContext;

	public QuestionActivityList.SupjectsLst[] pacsForAdapter;
	ViewHolder viewHolder;

	public BoxesAdapter4(Context context, QuestionActivityList.SupjectsLst[] pacs) {

		mContext = context;
		pacsForAdapter = pacs;
	}

	@Override
	public int getCount() {
		return pacsForAdapter.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder { // must be static
		TextView text;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = li.inflate(R.layout.question_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.txtUName);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.text.setText(pacsForAdapter[pos].qname);
		return convertView;
	}
}
