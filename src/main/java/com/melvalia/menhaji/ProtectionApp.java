/*
 * An IntentService that starts a background thread which, once a second, resolves the package of
 * the most recent task and decides whether that app is allowed. A package is allowed when its
 * "appdata" entry is "<package>##checked" or the bare name, or, if it has no entry, when it
 * appears in one of the HomeActivity.pacs, pacs2, pacs5 or pacs7 arrays. Otherwise, unless its
 * name contains "melvalia", the task whose id is the intent's data string is moved to the front
 * and system dialogs are closed. The static thread and isRun fields control which loop keeps
 * running.
 */
package com.melvalia.menhaji;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Iterator;
import java.util.List;

public class ProtectionApp extends IntentService {

	public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
	private MixpanelAPI mixpanel;
	final long timeInterval = 1000;
	/**
	 * The thread outlives onHandleIntent, which returns right after starting it. Setting isRun to
	 * false ends the loop, and so does the thread that a later intent starts.
	 */
	public static Boolean isRun = true;
	String dataString = "";
	private Toast toast;
	PackageManager pm;
	SharedPreferences settings;
	private int userid;

	/**
	 * countInt counts loop passes. countSec is where that count wraps back to zero.
	 */
	private int countSec = 180;
	private int countInt = 0;
	public static Thread thread;

	private SharedPreferences mSharedPrefs;

	public ProtectionApp() {
		super("ProtectionApp");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		settings = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		// With no saved "userid" this is 0, and then countInt is never reset.
		userid = settings.getInt("userid", 0);
		// This must be a decimal task id. Otherwise, including when it is null, parseInt throws
		// NumberFormatException inside the try, and nothing is moved on that pass.
		dataString = workIntent.getDataString();

		pm = getPackageManager();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				// a thread started for a later intent takes over from this one
				while (isRun && thread == Thread.currentThread()) {
					// For a signed-in user the counter wraps after 180 one-second passes, that is
					// about every three minutes.
					if (userid > 0 && countSec == countInt) {
						countInt = 0;
					}

					countInt++;

					ActivityManager am = (ActivityManager) ProtectionApp.this
							.getSystemService(Context.ACTIVITY_SERVICE);
					// Returns at most one task.
					List<RecentTaskInfo> l = am.getRecentTasks(1, ActivityManager.RECENT_WITH_EXCLUDED);
					Iterator<RecentTaskInfo> i = l.iterator();

					while (i.hasNext()) {
						try {

							Intent ii = i.next().baseIntent;

							// If no activity matches, get(0) throws. The catch below absorbs that,
							// and the loop tries again a second later.
							List<ResolveInfo> resolveInfoList = pm
									.queryIntentActivities(ii, PackageManager.MATCH_DEFAULT_ONLY);
							ApplicationInfo appInfo = pm
									.getApplicationInfo(
											resolveInfoList.get(0).activityInfo.packageName,
											PackageManager.GET_META_DATA);
							pm.getApplicationLabel(appInfo);

							Boolean isFound = false;
							Boolean isUnChecked = false;

							mSharedPrefs = getSharedPreferences("appdata", Context.MODE_PRIVATE);

							// Unlike the adapter's scan, this one has no break, so every entry is
							// checked. When isFound is set, any isUnChecked result is ignored by
							// the test below.
							if (mSharedPrefs.getInt("list_ids", 0) > 0) {
								for (int m = 0; m < mSharedPrefs.getInt(
										"list_ids", 0); m++) {

									System.out
											.println("<<<<<<<<: "
													+ mSharedPrefs.getString(
															"id_" + m, ""));
									if (mSharedPrefs.getString(
											"id_" + m,
											"").equals(
											resolveInfoList.get(0).activityInfo.packageName
													+ "##checked")
											|| mSharedPrefs
													.getString("id_" + m,
															"")
													.equals(resolveInfoList
															.get(0).activityInfo.packageName)) {
										isFound = true;
									} else if (mSharedPrefs.getString(
											"id_" + m,
											"").equals(
											resolveInfoList.get(0).activityInfo.packageName
													+ "##unchecked")) {
										isUnChecked = true;
									}
								}
							}

							// The arrays are consulted only when no saved entry exists. For
							// example, a saved "pkg##unchecked" sets isUnChecked, skips all four
							// arrays, leaves isFound false, and so gets the task moved back.
							if (!isFound && !isUnChecked) {

								for (int h = 0; h < HomeActivity.pacs.length; h++) {
									if (resolveInfoList
											.get(0).activityInfo.packageName
											.equals(HomeActivity.pacs[h].name)) {
										isFound = true;
									}
								}

							}

							if (!isFound && !isUnChecked) {
								for (int h = 0; h < HomeActivity.pacs2.length; h++) {
									if (resolveInfoList
											.get(0).activityInfo.packageName
											.equals(HomeActivity.pacs2[h].name)) {
										isFound = true;
									}
								}
							}

							if (!isFound && !isUnChecked) {
								for (int h = 0; h < HomeActivity.pacs5.length; h++) {
									if (resolveInfoList
											.get(0).activityInfo.packageName
											.equals(HomeActivity.pacs5[h].name)) {
										isFound = true;
									}
								}
							}

							if (!isFound && !isUnChecked) {
								for (int h = 0; h < HomeActivity.pacs7.length; h++) {
									if (resolveInfoList
											.get(0).activityInfo.packageName
											.equals(HomeActivity.pacs7[h].name)) {
										isFound = true;
									}
								}
							}

							// A foreground app that is not allowed gets pushed back behind this app's task
							if (!isFound
									&& resolveInfoList.get(0).activityInfo.packageName
											.indexOf("melvalia") == -1) {
								System.out.println("$$$$$$$$$: "
										+ resolveInfoList.get(0).activityInfo.packageName);
								// moveTaskToFront brings this app's task, whose id came from the
								// intent, in front of the blocked app without counting it as a
								// user action.
								am.moveTaskToFront(
										Integer.parseInt(dataString),
										ActivityManager.MOVE_TASK_NO_USER_ACTION);

								// ACTION_CLOSE_SYSTEM_DIALOGS dismisses panels such as the
								// notification shade and recent apps.
								Intent closeDialog = new Intent(
										Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
								sendBroadcast(closeDialog);

								Handler handler = new Handler(getMainLooper());
								handler.post(new Runnable() {
									public void run() {

										if (toast != null) {
											toast.getView().getWindowVisibility();
										}

									}
								});

							}

						} catch (Exception e) {
							// Any failure in a pass is swallowed, and polling carries on.
							Handler handler = new Handler(getMainLooper());
							handler.post(new Runnable() {

								@Override
								public void run() {
								}
							});

						}

					}

					try {

						Thread.sleep(timeInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// thread is assigned before start, so an older thread fails its loop test on its next pass
		// and stops. Only the newest thread keeps polling.
		thread = new Thread(runnable);

		thread.start();

	}
}
