/*
 * Shows a question and up to four answer choices passed in the launching intent, lets the user
 * tick the correct choices, and sends the result. onCreate reads the extras and fills the views
 * through setData, which hides the third and fourth answer rows when their text is empty. onCLick
 * checks the form in a fixed order and shows a toast at the first failure. When every check passes
 * it stores the Wi-Fi IPv4 address in the static ip, starts ClientConn2, sends a ":##:"-separated
 * "sq" message through MainActivity.SendAnswer one second later, and finishes the activity.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class QuestionActivityView extends Activity {

	/**
	 * Non-null only while a dialog opened here is showing, so launchRingDialog and hideRingDialog
	 * use it to keep at most one dialog open.
	 */
	ProgressDialog ringProgressDialog;
	TextView txtQ;
	TextView txtA1;
	TextView txtA2;
	TextView txtA3;
	TextView txtA4;

	LinearLayout l3;
	LinearLayout l4;

	/**
	 * Question id from the "id" extra, sent as the second message field.
	 */
	String ids;

	int anscount;

	CheckBox rd1;
	CheckBox rd2;
	CheckBox rd3;
	CheckBox rd4;

	/**
	 * Dotted IPv4 string of the Wi-Fi connection, set in onCLick just before sending, and sent as
	 * the third field.
	 */
	static String ip;

	private Handler mHandler = new Handler();

	/**
	 * Does nothing while a dialog is already showing, so repeated calls don't stack dialogs; the
	 * dialog is indeterminate and the back key cannot cancel it.
	 */
	public void launchRingDialog(String ms) {
		if (ringProgressDialog == null) {
			ringProgressDialog = ProgressDialog.show(this, "ملاحظة", ms, true);
			ringProgressDialog.setCancelable(false);
		}
	}

	/**
	 * Clears the reference after hiding so a later launchRingDialog call can open a new dialog.
	 */
	public void hideRingDialog() {
		if (ringProgressDialog != null) {
			ringProgressDialog.hide();
			ringProgressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_view);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The dialog is removed only by the 12000 ms timer below, whatever else happens.
		launchRingDialog("جاري تنفيذ العملية الرجاء الإنتظار");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideRingDialog();
			}
		}, 12000);

		l3 = (LinearLayout) findViewById(R.id.l3);
		l4 = (LinearLayout) findViewById(R.id.l4);

		txtQ = (TextView) findViewById(R.id.txtq);
		txtA1 = (TextView) findViewById(R.id.txta1);
		txtA2 = (TextView) findViewById(R.id.txta2);
		txtA3 = (TextView) findViewById(R.id.txta3);
		txtA4 = (TextView) findViewById(R.id.txta4);

		rd1 = (CheckBox) findViewById(R.id.rd1);
		rd2 = (CheckBox) findViewById(R.id.rd2);
		rd3 = (CheckBox) findViewById(R.id.rd3);
		rd4 = (CheckBox) findViewById(R.id.rd4);

		// getExtras returns null when the intent carries no extras, and then getString throws, so
		// the launcher must supply these extras.
		Bundle b = getIntent().getExtras();

		ids = b.getString("id");

		setData(b.getString("strq"), b.getString("stra1"), b.getString("stra2"),
				b.getString("stra3"), b.getString("stra4"));

	}

	public void setData(String strq, String stra1, String stra2, String stra3,
			String stra4) {

		txtQ.setText(strq);

		txtA1.setText(stra1);
		txtA2.setText(stra2);
		txtA3.setText(stra3);
		txtA4.setText(stra4);

		// The first branch wins: if choice 3 is empty, both rows 3 and 4 are hidden even when
		// choice 4 has text.
		if (txtA3.getText().toString().equals("")) {
			l3.setVisibility(View.GONE);
			l4.setVisibility(View.GONE);

		} else if (txtA4.getText().toString().equals("")) {
			l4.setVisibility(View.GONE);

		}

	}

	public void onCLick(View v) {
		if (txtQ.getText().toString().equals("")) {

			Toast.makeText(this, "الرجاء إدخال السؤال اولا", Toast.LENGTH_SHORT)
					.show();

		} else if (txtA1.getText().toString().equals("")) {

			Toast.makeText(this,
					"الرجاء التاكد من تعبئة اول خياريين على الأقل",
					Toast.LENGTH_SHORT).show();

		} else if (txtA2.getText().toString().equals("")) {

			Toast.makeText(this,
					"الرجاء التاكد من تعبئة اول خياريين على الأقل",
					Toast.LENGTH_SHORT).show();

		} else if (txtA3.getText().toString().equals("")
				&& !txtA4.getText().toString().equals("")) {

			Toast.makeText(this, "الرجاء تعبئة الحقول بالترتيب الصحيح",
					Toast.LENGTH_SHORT).show();

		} else if (rd1.isChecked() == false && rd2.isChecked() == false
				&& rd3.isChecked() == false && rd4.isChecked() == false) {

			Toast.makeText(this, "الرجاء إختيار إجابة واحدة صحيحة على الأقل",
					Toast.LENGTH_SHORT).show();

		} else if (rd3.isChecked() == true
				&& txtA3.getText().toString().equals("")) {

			Toast.makeText(this, "لايوجد نص تابع للإجابة الصحيحة",
					Toast.LENGTH_SHORT).show();

		} else if (rd4.isChecked() == true
				&& txtA4.getText().toString().equals("")) {

			Toast.makeText(this, "لايوجد نص تابع للإجابة الصحيحة",
					Toast.LENGTH_SHORT).show();

		} else {

			WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
			ip = Formatter
					.formatIpAddress(wm.getConnectionInfo().getIpAddress());

			Intent intent = new Intent(this, ClientConn2.class);
			startActivity(intent);

			// The message is built when this runs, 1000 ms later, from the views' text at that
			// moment.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					MainActivity.SendAnswer(200, ClientConn2.strTeacherIP,
							"sq:##:" + ids + ":##:" + ip + ":##:" + txtQ.getText().toString() + ":##:"
									+ txtA1.getText().toString() + ":##:"
									+ txtA2.getText().toString() + ":##:"
									+ txtA3.getText().toString() + ":##:"
									+ txtA4.getText().toString() + ":##:"
									+ rd1.isChecked() + ":##:"
									+ rd2.isChecked() + ":##:"
									+ rd3.isChecked() + ":##:"
									+ rd4.isChecked() + ":##:" + ClientConn2.strStdName);

				}
			}, 1000);

			// Runs right after the send is scheduled, before the delayed runnable runs.
			finish();

		}

	}

}
