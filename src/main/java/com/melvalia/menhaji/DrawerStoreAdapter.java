/*
 * Supplies a list view with one row per entry in a DApp array, reusing inflated rows through a
 * holder kept in each row's tag. Each row shows the entry's name and icon, an installed marker
 * when visible is 1, and a progress bar while downloaded is 0.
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

public class DrawerStoreAdapter extends BaseAdapter {

	int Position;
	public DownloadFragment.DApp[] pacsForAdapter;
	Context mContext;
	Button btnDownload;
	ViewHolder viewHolder;
	/**
	 * Caches a row's child views so recycled rows skip repeated lookups.
	 */
	static class ViewHolder {
		TextView text;
		ImageView icon;
		String URL;
		ImageView  installed;
		ProgressBar pbar;
	}
	
	public DrawerStoreAdapter(Context c,DownloadFragment.DApp[] packs) {
		mContext = c;
		pacsForAdapter=packs;
	}
	
	@Override
	public int getCount() {
		return pacsForAdapter.length;
	}
	
	/**
	 * Returns null and id 0 for every position, so rows carry data only through getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		Position=pos;
		
		LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only a newly inflated row looks up its children; a recycled row reuses the holder from
		// its tag.
		if(convertView==null)
		{
			convertView = li.inflate(R.layout.store_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView)convertView.findViewById(R.id.app_name);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
			viewHolder.pbar = (ProgressBar)convertView.findViewById(R.id.progressBar1);
			viewHolder.installed = (ImageView)convertView.findViewById(R.id.app_installed);
			convertView.setTag(viewHolder);
		}
		else
		{
            viewHolder=(ViewHolder)convertView.getTag();
		}

        viewHolder.text.setText(pacsForAdapter[pos].name);
		
		viewHolder.icon.setImageDrawable(pacsForAdapter[pos].icon);
		// Keeps the entry's URL on the holder, so it travels with the row.
		viewHolder.URL=pacsForAdapter[pos].URL;
		
		// Any value other than 1 hides the marker with GONE, which frees its space.
		if(pacsForAdapter[pos].visible==1)
			viewHolder.installed.setVisibility(View.VISIBLE);
		else
			viewHolder.installed.setVisibility(View.GONE);
		
		if(pacsForAdapter[pos].downloaded==0)
			{viewHolder.pbar.setVisibility(View.VISIBLE);}
		else
			{viewHolder.pbar.setVisibility(View.GONE);}
			
		return convertView;
	}
}
