package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Teacher: the running lesson. Started with a section's extras it starts the lesson server and
 * announces the lesson on the network; started without them it shows the running lesson.
 */
public class ServerConn3 extends Activity {

	static class SupjectsLst {
		String sname, sip;
		boolean isonline, isQuestion, isLocked, isEnded;
		int pos;
	}

	static SupjectsLst[] students = new SupjectsLst[0];
	static ArrayList<SupjectsLst> AllSubjects = new ArrayList<SupjectsLst>();
	static String tgid;
	static TextView txtActiveStd, txtGreen, txtRed;
	static View imgGreen, imgRed;
	static ProgressDialog ringProgressDialog;
	private static Activity _this;
	private static BoxesAdapter3 drawerAdapterObj;
	static MulticastServer multicastServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson);
		_this = this;

		txtActiveStd = (TextView) findViewById(R.id.txtActiveStd);
		txtGreen = (TextView) findViewById(R.id.txtGreen);
		txtRed = (TextView) findViewById(R.id.txtRed);
		imgGreen = findViewById(R.id.imgGreen);
		imgRed = findViewById(R.id.imgRed);
		drawerAdapterObj = new BoxesAdapter3(this, AllSubjects);
		((GridView) findViewById(R.id.list)).setAdapter(drawerAdapterObj);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			tgid = b.getString("tgid");
			try {
				JSONArray arr = new JSONArray(b.getString("students"));
				students = new SupjectsLst[arr.length()];
				AllSubjects.clear();
				for (int i = 0; i < arr.length(); i++) {
					students[i] = new SupjectsLst();
					students[i].sname = arr.getJSONObject(i).getString("name");
					students[i].sip = arr.getJSONObject(i).getString("ip");
					AllSubjects.add(students[i]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MainActivity.StartServer();

			WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			multicastServer = new MulticastServer(8765);
			multicastServer.msg = b.getString("subject") + ":##:" + tgid + ":##:"
					+ Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
		}
		txtActiveStd.setText("عدد الطلاب " + students.length + " / " + MainActivity.clientIP.size());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (multicastServer != null) {
			multicastServer.startRepeatingTask();
		}
	}

	public static void refresh() {
		if (drawerAdapterObj != null) {
			drawerAdapterObj.notifyDataSetChanged();
		}
	}

	public void onLock(View v) {
		MainActivity.LockUnlockUsersScreen(300, AllSubjects, "1");
	}

	public void onUnlock(View v) {
		MainActivity.LockUnlockUsersScreen(300, AllSubjects, "2");
	}

	public void onQuestions(View v) {
		startActivity(new Intent(this, QuestionActivityList.class));
	}

	public void onCloseLesson(View v) {
		MainActivity.CloseLesson(300, AllSubjects, "");
	}

	public static void launchRingDialog(String ms) {
		ringProgressDialog = ProgressDialog.show(_this, "ملاحظة", ms, true);
		ringProgressDialog.setCancelable(false);
	}

	public static void hideRingDialog() {
		if (ringProgressDialog != null) {
			ringProgressDialog.hide();
			ringProgressDialog = null;
		}
	}
}
