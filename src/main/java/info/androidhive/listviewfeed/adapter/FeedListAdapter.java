package info.androidhive.listviewfeed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvalia.menhaji.R;

import info.androidhive.listviewfeed.data.FeedItem;

import java.util.List;

/**
 * One row an article: its name, year, description and link.
 */
public class FeedListAdapter extends BaseAdapter {
	private Activity activity;
	private List<FeedItem> feedItems;

	public FeedListAdapter(Activity activity, List<FeedItem> feedItems) {
		this.activity = activity;
		this.feedItems = feedItems;
	}

	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.feed_item, null);
		}
		FeedItem item = feedItems.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.timestamp)).setText(item.getTimeStamp());
		((TextView) convertView.findViewById(R.id.txtStatusMsg)).setText(item.getStatus());
		TextView url = (TextView) convertView.findViewById(R.id.txtUrl);
		url.setText(item.getUrl());
		url.setVisibility(item.getUrl() != null ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
