/*
 * Searches articles on a Solr select endpoint and shows the hits in a list whose rows animate in.
 * Each query matches one term against articleName, articleDesc or LoName and asks for JSON, at
 * most 100 rows. Pressing the keyboard's search action clears the list, builds the URL into
 * URL_FEED, shows the loading state and runs a new JSONParse. JSONParse uses the Volley cache
 * entry for that URL if there is one, and otherwise queues a Volley GET. Both paths turn
 * response.docs into FeedItem objects appended to feedItems, the list shared with FeedListAdapter,
 * then refresh the animation wrapper. EmptyLayout overlays the list to show the loading or
 * no-results state.
 */
package com.melvalia.menhaji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kanak.emptylayout.EmptyLayout;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import info.androidhive.listviewfeed.adapter.FeedListAdapter;
import info.androidhive.listviewfeed.app.AppController;
import info.androidhive.listviewfeed.data.FeedItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInActivity extends BaseActivity implements
		OnDismissCallback {

	private static final String TAG = MainActivity.class.getSimpleName();

	private ListView listView;
	private FeedListAdapter listAdapter;
	private List<FeedItem> feedItems;
	/**
	 * Written by the search listener and read by JSONParse as both the request URL and the cache
	 * key, so it must be set before execute.
	 */
	private String URL_FEED ;
	private EditText txtSearch;

	private String strSearch = "";
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private EmptyLayout emptyLayout;
	/**
	 * Delay before the first row animation starts.
	 */
	private static final int INITIAL_DELAY_MILLIS = 1000;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_screen);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		txtSearch = (EditText) findViewById(R.id.txtSearch);

		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Stays false for any action other than search, so those actions keep
						// their default handling.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							Toast.makeText(SearchInActivity.this,
									txtSearch.getText(), Toast.LENGTH_SHORT)
									.show();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									txtSearch.getWindowToken(), 0);

							 // Emptied first so new results are not mixed with the previous
							 // search's items.
							 feedItems.clear();

							// For term x this gives "articleName:x OR articleDesc:x OR LoName:x";
							// URLEncoder turns spaces into '+' and ':' into "%3A".
							String str = "articleName:" + txtSearch.getText()
									+ " OR articleDesc:" + txtSearch.getText()
									+ " OR LoName:" + txtSearch.getText();
							try {
								URL_FEED = "http://search.example:8080/solr/articles/select?q="
										+ URLEncoder.encode(str, "utf-8")
										+ "&wt=json&start=0&rows=100";
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							emptyLayout.showLoading();

							// A new task each time, because an AsyncTask instance can be executed
							// only once.
							JSONParse json = new JSONParse();
							json.execute();

							handled = true;

						}
						return handled;
					}

				});

		strSearch = ":" + "البكتيريا";

		// Builds the URL for a fixed default term; no request is started from onCreate.
		String str = "articleName:" + "الخلية" + " OR articleDesc:" + "الخلية" + " OR LoName:" + "الخلية";
		try {
			URL_FEED = "http://search.example:8080/solr/articles/select?q="
					+ URLEncoder.encode(str, "utf-8")
					+ "&wt=json&start=0&rows=100";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		listView = (ListView) findViewById(R.id.list);

		emptyLayout = new EmptyLayout(this, listView);

		emptyLayout.setEmptyMessage("لا يوجد نتائج ... الرجاء البحث مرة أخرى");
		// The empty message shows until the first search runs.
		emptyLayout.showEmpty();

		feedItems = new ArrayList<FeedItem>();

		// The adapter holds the same feedItems list, so each change to it must be followed by
		// notifyDataSetChanged on the wrapper.
		listAdapter = new FeedListAdapter(this, feedItems);

		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				listAdapter);

		swingBottomInAnimationAdapter.setAbsListView(listView);

		assert swingBottomInAnimationAdapter.getViewAnimator() != null;
		swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(
				INITIAL_DELAY_MILLIS);

		// The list gets the wrapper, not listAdapter, so rows slide in from the bottom.
		listView.setAdapter(swingBottomInAnimationAdapter);

	}

	private void startSearch() {

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDismiss(@NonNull final ViewGroup listView,
			@NonNull final int[] reverseSortedPositions) {
		for (int position : reverseSortedPositions) {
		}
	}

	private void parseJsonFeed(JSONObject response) {
	}

	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private JSONObject jsondata = new JSONObject();

		protected void onPreExecute(String menhaji) {
			super.onPreExecute();

		}

		@Override
		protected JSONObject doInBackground(String... args) {

			Cache cache = AppController.getInstance().getRequestQueue()
					.getCache();
			// A hit means Volley already stored a response for this exact URL; it is parsed here
			// on the worker thread.
			Cache.Entry entry = cache.get(URL_FEED);
			if (entry != null) {
				// fetch the data from cache
				try {
					String data = new String(entry.data, "UTF-8");
					try {
						jsondata = new JSONObject(data);

					} catch (JSONException e) {
						emptyLayout.setEmptyMessage("لا يوجد نتائج ... الرجاء البحث مرة أخرى");
						emptyLayout.showEmpty();
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					emptyLayout.setEmptyMessage("لا يوجد نتائج ... الرجاء البحث مرة أخرى");
					emptyLayout.showEmpty();
					e.printStackTrace();
				}

			} else {

				// making fresh volley request and getting json
				JsonObjectRequest jsonReq = new JsonObjectRequest(
						Request.Method.GET, URL_FEED, null,
						new Response.Listener<JSONObject>() {

							// Volley delivers this later on the main thread; doInBackground has
							// already returned by then.
							@Override
							public void onResponse(JSONObject response) {
								VolleyLog.d(TAG, "Response: " + response.toString());
								try {

									if (response != null) {
										emptyLayout.showLoading();

										// Expects {"response":{"docs":[...]}}; a missing key
										// throws JSONException, which shows the no-results
										// message.
										JSONArray feedArray = response.getJSONObject("response")
												.getJSONArray("docs");

										// Each doc must have id, articleName, articleDesc,
										// articleBookImage and publishingYear, or parsing stops at
										// that doc; image and url become null when absent or JSON
										// null.
										for (int i = 0; i < feedArray.length(); i++) {
											JSONObject feedObj = (JSONObject)feedArray.get(i);
											
											FeedItem item = new FeedItem();
											item.setId(feedObj.getInt("id"));
											item.setName(feedObj.getString("articleName"));

											// Image might be null sometimes
											String image = feedObj.isNull("image") ? null: feedObj.getString("image");
											
											item.setImge(image);
											item.setStatus(feedObj.getString("articleDesc"));
											item.setProfilePic(feedObj.getString("articleBookImage"));
											item.setTimeStamp(feedObj.getString("publishingYear"));
											String u = feedObj.isNull("url") ? null: feedObj.getString("url");
											item.setUrl(u);
											
											feedItems.add(item);
										}
										
										// Zero docs switches the overlay to the no-results
										// message.
										if (feedItems.size() == 0) {
											emptyLayout.setEmptyMessage("لا يوجد نتائج ... الرجاء البحث مرة أخرى");
											emptyLayout.showEmpty();
										}
										
										swingBottomInAnimationAdapter.notifyDataSetChanged();
										
									}

								} catch (JSONException e) {
									emptyLayout.setEmptyMessage("لا يوجد نتائج ... الرجاء البحث مرة أخرى");
									emptyLayout.showEmpty();
									e.printStackTrace();
								}

							}

						}, new Response.ErrorListener() {

							// Network and HTTP failures end in the same no-results state as an
							// empty result.
							@Override
							public void onErrorResponse(VolleyError error) {
								emptyLayout.setEmptyMessage("لا يوجد نتائج ... الرجاء البحث مرة أخرى");
								emptyLayout.showEmpty();
								VolleyLog.d(TAG, "Error: " + error.getMessage());
							}
						});

				// Adding request to volley request queue
				AppController.getInstance().addToRequestQueue(jsonReq);

			}

			// This is the parsed cache entry, or the initial empty object when the request was
			// only queued or the cached data failed to parse.
			return jsondata;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		/**
		 * For the empty object, getJSONObject("response") throws and nothing is added, so on the
		 * network path only the Volley listener fills the list.
		 */
		@Override
		protected void onPostExecute(JSONObject response) {

			try {

				JSONArray feedArray = response.getJSONObject("response")
						.getJSONArray("docs");

				for (int i = 0; i < feedArray.length(); i++) {
					JSONObject feedObj = (JSONObject) feedArray.get(i);

					FeedItem item = new FeedItem();
					item.setId(feedObj.getInt("id"));
					item.setName(feedObj.getString("articleName"));

					// Image might be null sometimes
					String image = feedObj.isNull("image") ? null : feedObj
							.getString("image");
					item.setImge(image);
					item.setStatus(feedObj.getString("articleDesc"));
					item.setProfilePic(feedObj.getString("articleBookImage"));
					item.setTimeStamp(feedObj.getString("publishingYear"));
					
					String u = feedObj.isNull("url") ? null : feedObj
							.getString("url");
					
					item.setUrl(u);

					feedItems.add(item);
				}

				// notify data changes to list adapter
				swingBottomInAnimationAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				// Only logged; unlike the listener path, the empty message is not shown here.
				e.printStackTrace();
			}

		}

	}

}
