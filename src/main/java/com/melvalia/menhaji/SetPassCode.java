package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The first passcode after sign-in; the parent settings open only with it.
 */
public class SetPassCode extends Activity {

	private EditText txtpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_passcode);
		txtpass = (EditText) findViewById(R.id.etPass);
	}

	public void savePassCode(View v) {
		if (txtpass.getText().toString().equals("")) {
			Toast.makeText(this, "الرجاء إدخال رقم القفل", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
		editor.putString("passcode", txtpass.getText().toString());
		editor.commit();
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
