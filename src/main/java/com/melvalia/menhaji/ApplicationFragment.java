/*
 * Fetches the user's course list from a remote endpoint and shows which of those course apps are
 * installed on the device. getApps sends the request on a plain thread, building the request path
 * from credentials kept in the "userdata" preferences. The response is either a status code that
 * the fragment reacts to, or a JSON array that is decoded into the static parallel arrays appdata
 * and codedata. UpdateUI then matches those package names against installed non-system packages
 * off the UI thread and, in onPostExecute, binds the result to the list and hides the progress
 * bar. Request and parsing failures are reported through showFailure.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.serpro.library.String.MCrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class ApplicationFragment extends Fragment {
	ListView apps;
	ProgressDialog ringProgressDialog;
	/**
	 * Filled together by getApps: appdata[i] and codedata[i] come from the same JSON entry, so
	 * UpdateUI can map a matched package back to its course code by index. Being static, both are
	 * replaced by each successful fetch and shared by every instance.
	 */
	public static String[] appdata;
	public static String[] codedata;
	public static List<String> selectedCode;
	public static String[] selectedapp;
	/**
	 * Built in UpdateUI.doInBackground and attached to the list only in onPostExecute, so it is
	 * read after the background step finishes.
	 */
	Listadapter Adapter;
	PackageManager packageManager;
	ProgressBar pbar;

	private MCrypt mcrypt = new MCrypt();
	private String decrypted = "";

	public ApplicationFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps this fragment instance across configuration changes, so its fields survive while
		// onCreateView, and with it getApps, runs again for each new view.
		setRetainInstance(true);
		View rootView = inflater.inflate(
				R.layout.fragment_setting_application, container, false);

		apps = (ListView) rootView.findViewById(R.id.listView1);
		pbar = (ProgressBar) rootView.findViewById(R.id.loadingPanel);
		getApps();
		return rootView;
	}

	public void getApps() {
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
						}
					});

					HttpClient client = new DefaultHttpClient();
					SharedPreferences preferences = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
					String useremail = preferences.getString("useremail", "");
					String password = preferences.getString("userpassword", "");
					String userkey = preferences.getString("userkey", "");
					
					// Missing values fall back to empty strings and userid 0, and these defaults
					// still go into the request.
					int userid = preferences.getInt("userid", 0);

					// The request path carries one encoded segment: the decrypted email, the
					// decrypted password, the user id and the user key joined by "#$#" (userid 42
					// gives "<email>#$#<password>#$#42#$#<key>"), passed through mcrypt.encrypt
					// and hex-encoded with bytesToHex.
					String url = "http://api.learning-portal.example/apps/"
							+ MCrypt
									.bytesToHex(mcrypt.encrypt(new String(mcrypt
											.decrypt(useremail))
											+ "#$#"
											+ new String(mcrypt
													.decrypt(password)) + "#$#" + userid + "#$#" + userkey));

					HttpGet httpget = new HttpGet(url);
					HttpResponse response = client.execute(httpget);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					String a = "";
					// Lines are joined with no separator, so the status checks below compare the
					// whole body with its line breaks removed.
					StringBuffer sb = new StringBuffer();
					while ((a = reader.readLine()) != null) {
						sb.append(a);
					}
					// A body of exactly "-1000" only shows a toast; nothing is parsed and no
					// adapter is built.
					if (sb.toString().equals("-1000")) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(), "الرجاء التاكد من ان مزود الانترنت هي شركة أورانج", Toast.LENGTH_LONG)
								.show();

							}
						});
					} else if (sb.toString().equals("-777")) {
						// A body of "-777" signs the user out on the UI thread: the stored
						// credentials are blanked, userid is set to -1, the background service is
						// stopped, and sign-in is started as a fresh task.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(), "لقد قمت بإستخدام إسم المستخدم في جهاز آخر", Toast.LENGTH_LONG)
								.show();
								
								SharedPreferences preferences = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putInt("userid", -1);
								editor.putString("useremail", "");
								editor.putString("userpassword", "");
								editor.putBoolean("islogedin", false);
								editor.putString("userkey", "");
								editor.commit();
								
								getActivity().stopService(HomeActivity.mServiceIntent);
								// isRun is cleared only while ProtectionApp.thread is still alive.
								if(ProtectionApp.thread.isAlive()){ProtectionApp.isRun=false;}
								
								Intent i = new Intent(getActivity(), SignInActivity.class);
								i.putExtra("finish", true); 
								// CLEAR_TASK together with NEW_TASK removes the current task, so
								// Back cannot return to the signed-out screen.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(i);
								getActivity().finish();
							}
						});
					}
					else {
						// Any other body is treated as data: decrypted, URL-decoded as UTF-8, then
						// parsed as a JSON array of objects with "url" and "course_code" keys.
						decrypted = new String(mcrypt.decrypt(sb.toString()));
						JSONArray jsonArray = new JSONArray(URLDecoder.decode(
								decrypted, "UTF-8"));
						appdata = new String[jsonArray.length()];
						codedata = new String[jsonArray.length()];

						String[] appnames;
						for (int i = 0; i < jsonArray.length(); i++) {
							String app = jsonArray.getJSONObject(i)
									.getString("url");
							// The package name is the text after the first "=":
							// "...?id=com.example.course" gives "com.example.course", and for
							// "a=b=c" only "b" is kept. A url with no "=" throws
							// ArrayIndexOutOfBoundsException, which ends in the generic failure
							// message.
							appnames = app.split("=");
							appdata[i] = appnames[1];
							codedata[i] = jsonArray.getJSONObject(i)
									.getString("course_code");

						}

						// Build the list of installed course apps in background
						UpdateUI ui = new UpdateUI();
						// Hands the package matching to UpdateUI, which binds the list on the UI
						// thread when it is done.
						ui.execute("test");

					}
				} catch (ClientProtocolException e) {
					// ClientProtocolException extends IOException, so it must be caught first.
					// Both show the connectivity message, while JSON, decryption and other errors
					// fall through to the generic retry-later message.
					e.printStackTrace();
					showFailure("الرجاء التأكد من الإتصال بالإنترنت");
				} catch (IOException e) {
					e.printStackTrace();
					showFailure("الرجاء التأكد من الإتصال بالإنترنت");
				} catch (Exception e) {

					showFailure("الرجاء المحاولة لاحقا");
					e.printStackTrace();
				}
			}
		});

		thread.start();

	}

	/** Hides the progress bar and shows the message, unless the user has left the screen. */
	private void showFailure(final String message) {
		// The activity is read once and captured, so the runnable uses the same reference that
		// passed the null check.
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					pbar.setVisibility(View.GONE);
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Shows an indeterminate progress dialog with message ms. Because setCancelable(false) stops
	 * Back from dismissing it, hideRingDialog has to be called to remove it.
	 */
	public void launchRingDialog(String ms) {
		ringProgressDialog = ProgressDialog.show(getActivity(), "ملاحظة", ms,
				true);
		ringProgressDialog.setCancelable(false);
	}

	public void hideRingDialog() {
		if (ringProgressDialog != null) {
			// Clearing the field after hide() makes a second call a no-op.
			ringProgressDialog.hide();
			ringProgressDialog = null;
		}
	}

	/**
	 * Matches installed packages on a background thread and binds the result on the UI thread.
	 * doInBackground returns null without building an adapter when the fragment is no longer
	 * attached.
	 */
	class UpdateUI extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... urls) {
			final Activity activity = getActivity();
			if (activity == null) {
				return null; // the user has left the screen
			}
			packageManager = activity.getPackageManager();
			List<PackageInfo> packageList = packageManager
					.getInstalledPackages(PackageManager.GET_META_DATA);
			// This second query only supplies a list object: it is emptied below and then holds
			// the matched packages, index-aligned with selectedCode.
			List<PackageInfo> packageList1 = packageManager
					.getInstalledPackages(0);

			List<String> selectedCode = new ArrayList<String>();
			try {

				packageList1.clear();
				for (int n = 0; n < packageList.size(); n++) {
					PackageInfo packInfo = packageList.get(n);
					// System packages are skipped; only packages without FLAG_SYSTEM are compared.
					if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						try {
							System.out.println(packInfo.applicationInfo.packageName);
							// Linear search over appdata, where break keeps the first match, so a
							// package listed twice is added once with the earlier course code. The
							// result follows the installed-package order, not the server order.
							for (int j = 0; j < appdata.length; j++) {
								if (appdata[j].equals(
										packInfo.applicationInfo.packageName)) {
									packageList1.add(packageList.get(n));
									selectedCode.add(codedata[j]);
									break;
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The adapter is created here, off the UI thread, but is not attached until
			// onPostExecute.
			Adapter = new Listadapter(activity, packageList1, packageManager, selectedCode);
			return "Searching";
		}

		protected void onPreExecute(String value) {

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			apps.setAdapter(Adapter);
			// Row clicks only show a toast with the row position.
			apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Toast.makeText(getActivity().getApplicationContext(),
							"Clicked on Row: " + position, Toast.LENGTH_LONG)
							.show();
				}
			});
			// The progress bar is hidden only after the adapter is attached.
			pbar.setVisibility(View.GONE);

		}
	}
}
