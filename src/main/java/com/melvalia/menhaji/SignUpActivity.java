package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.serpro.library.String.MCrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registers a new account on the portal, the way SignInActivity signs in.
 */
public class SignUpActivity extends Activity {
	private EditText txtName;
	private EditText txtEmail;
	private EditText txtPassword;
	ProgressDialog ringProgressDialog;
	public MCrypt mcrypt = new MCrypt();
	private int resp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		txtName = (EditText) findViewById(R.id.etName);
		txtEmail = (EditText) findViewById(R.id.etEmail);
		txtPassword = (EditText) findViewById(R.id.etPassword);
	}

	public void signUp(View v) {
		launchRingDialog("الرجاء الإنتظار");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient Client = new DefaultHttpClient();
					String encData = MCrypt.bytesToHex(mcrypt.encrypt(txtName.getText().toString() + "#$#"
							+ txtEmail.getText().toString() + "#$#" + txtPassword.getText().toString()));
					HttpResponse response = Client.execute(new HttpGet("http://api.learning-portal.example/register/" + encData));
					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuffer result = new StringBuffer();
					String line = "";
					while ((line = rd.readLine()) != null) {
						result.append(line);
					}
					resp = Integer.parseInt(new String(mcrypt.decrypt(result.toString())).trim());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideRingDialog();
							if (resp > 0) {
								Toast.makeText(SignUpActivity.this, "تم إنشاء الحساب, الرجاء تسجيل الدخول", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(SignUpActivity.this, SignInActivity.class));
								finish();
							} else if (resp == -98) {
								Toast.makeText(SignUpActivity.this, "البريد الإلكتروني مستخدم من قبل", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SignUpActivity.this, "الرجاء المحاولة لاحقا", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideRingDialog();
							Toast.makeText(SignUpActivity.this, "الرجاء التأكد من الإتصال بالإنترنت", Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideRingDialog();
							Toast.makeText(SignUpActivity.this, "الرجاء المحاولة لاحقا", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void launchRingDialog(String ms) {
		ringProgressDialog = ProgressDialog.show(this, "ملاحظة", ms, true);
		ringProgressDialog.setCancelable(false);
	}

	public void hideRingDialog() {
		if (ringProgressDialog != null) {
			ringProgressDialog.hide();
			ringProgressDialog = null;
		}
	}
}
