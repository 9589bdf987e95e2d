package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.serpro.library.String.MCrypt;

/**
 * Pupil: the joined lesson. Started with a lesson's extras it starts this tablet's lesson server
 * and tells the teacher it is here; started without them it only shows the lesson.
 */
public class ClientConn2 extends Activity {

	static String tgid, strTeacherIP, strStdName;
	static ProgressDialog ringProgressDialog;
	private static Activity _this;
	private MCrypt mcrypt = new MCrypt();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_lesson);
		_this = this;

		try {
			strStdName = new String(mcrypt.decrypt(getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("useremail", "")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle b = getIntent().getExtras();
		if (b != null) {
			tgid = b.getString("tgid");
			strTeacherIP = b.getString("ip");
			MainActivity.StartClientServer();
			MainActivity.TakeAttent(200, strTeacherIP);
		}
		((TextView) findViewById(R.id.txtLesson)).setText(getString(R.string.lesson) + " " + tgid + " - " + strTeacherIP);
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
