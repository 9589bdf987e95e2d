package com.melvalia.menhaji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerAdapter extends BaseAdapter {
	Context mContext;
	HomeActivity.Pac[] pacsForAdapter;

	public DrawerAdapter(Context c, HomeActivity.Pac[] pacs) {
		mContext = c;
		pacsForAdapter = pacs;
	}

	@Override
	public int getCount() {
		return pacsForAdapter.length;
	}

	@Override
	public Object getItem(int position) {
		return pacsForAdapter[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_item, null);
		}
		((ImageView) convertView.findViewById(R.id.icon_image)).setImageDrawable(pacsForAdapter[pos].icon);
		((TextView) convertView.findViewById(R.id.icon_text)).setText(pacsForAdapter[pos].label);
		return convertView;
	}
}
