/*
 * Gates the Settings screen behind a passcode. The typed text is compared with the "passcode"
 * string stored in the "userdata" preferences. A match opens Settings, and a mismatch shows a
 * short error toast.
 */
package com.melvalia.menhaji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

public class PassCode extends FragmentActivity {

	private EditText txtpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An action bar feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.activity_passcode_screen);

		txtpass = (EditText) findViewById(R.id.etPass);

	}

	/**
	 * Takes a View so it can serve as a click handler. The check is an exact, case-sensitive
	 * string comparison.
	 */
	public void openSettings(View v) {

		SharedPreferences settings = getSharedPreferences("userdata",
				Context.MODE_PRIVATE);
		String passcode = settings.getString("passcode", "");
		if (txtpass.getText().toString().equals(passcode)) {
			Intent i = new Intent(this, Settings.class);
			startActivity(i);

		} else
			Toast.makeText(
					this,
					"رقم القفل خاطئ, الرجاء المحاولة مرة أخرى",
					Toast.LENGTH_SHORT).show();

	}
}
