/*
 * Signs a user in against a remote login service. goToHome runs on a background thread: it
 * encrypts the typed email and password joined by "#$#", hex-encodes the result into the login URL
 * path and sends an HTTP GET. A plain "-1000" reply only shows a message; any other reply is
 * decrypted and split on "###", and its first part is a numeric result code. A positive code is
 * saved with the encrypted credentials and key in the "userdata" preferences before moving to
 * SetPassCode, while other codes pick a toast. All UI work, including the progress dialog, is
 * posted back with runOnUiThread.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.serpro.library.String.MCrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SignInActivity extends Activity {
	public EditText txtEmail;
	private EditText txtPassword;
	/**
	 * Parts of the decrypted reply after splitting on "###"; index 0 is the result code and index
	 * 1 is stored as the user key.
	 */
	private String[] strData;
	
	private StringTokenizer stringtokenizer;
	/**
	 * Set by launchRingDialog and cleared to null by hideRingDialog, so a repeated hide does
	 * nothing.
	 */
	ProgressDialog ringProgressDialog;
	/**
	 * One instance is used to encrypt the request and the stored credentials and to decrypt the
	 * reply.
	 */
	public MCrypt mcrypt = new MCrypt();
	/**
	 * Result code parsed from strData[0]; it is kept in a field so the UI-thread runnable that
	 * chooses the error toast can read it.
	 */
	private int resp;
	private String reqType;
	private String[] strUsers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in_screen);
		// Keeps the display awake while this screen is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		txtEmail = (EditText) findViewById(R.id.etUserName);
		txtPassword = (EditText) findViewById(R.id.etPass);
		// Fixed table of 19 addresses that goToHome compares against the typed email.
		strUsers = new String[19];
		strUsers[0] = "carrier1@carrier.example";
		strUsers[1] = "carrier2@carrier.example";
		strUsers[2] = "carrier3@carrier.example";
		strUsers[3] = "carrier4@carrier.example";
		strUsers[4] = "carrier5@carrier.example";
		strUsers[5] = "carrier6@carrier.example";
		strUsers[6] = "carrier7@carrier.example";
		strUsers[7] = "carrier8@carrier.example";
		strUsers[8] = "carrier9@carrier.example";
		strUsers[9] = "demo1@learning-portal.example";
		strUsers[10] = "demo2@learning-portal.example";
		strUsers[11] = "demo3@learning-portal.example";
		strUsers[12] = "demo4@learning-portal.example";
		strUsers[13] = "demo5@learning-portal.example";
		strUsers[14] = "demo6@learning-portal.example";
		strUsers[15] = "demo7@learning-portal.example";
		strUsers[16] = "demo8@learning-portal.example";
		strUsers[17] = "demo9@learning-portal.example";
		strUsers[18] = "demo10@learning-portal.example";
	}

	/**
	 * Click handler for the sign-in button; the request runs on a new thread because Android does
	 * not allow blocking network I/O on the UI thread.
	 */
	public void goToHome(View v) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog must be created on the UI thread, so it is posted and may appear
					// after the request has already started.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							launchRingDialog("الرجاء الإنتظار");

						}

					});
					HttpClient Client = new DefaultHttpClient();

					Boolean isUser= false;
					
					// Sets isUser when the typed email exactly matches an entry, case-sensitively.
					for(int i=0;i<strUsers.length;i++){
						if(strUsers[i].equals(txtEmail.getText().toString())){
							isUser=true;
							break;
						}
					}
					
					
					// For example, email a@b and password p become the plaintext "a@b#$#p" before
					// encryption; the hex output becomes the last path segment of the URL.
					String encData = MCrypt.bytesToHex(mcrypt.encrypt(txtEmail.getText().toString()+"#$#"+txtPassword.getText().toString()));
					String URL = "http://api.learning-portal.example/login/"+encData;

					HttpGet httpget = new HttpGet(URL);
					HttpResponse response = Client.execute(httpget);

					if(response == null){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								Toast.makeText(SignInActivity.this, "الرجاء التأكد من الإتصال بالإنترنت", Toast.LENGTH_LONG).show();
								
								hideRingDialog();
								Intent i = new Intent(SignInActivity.this,MainActivity.class);
								startActivity(i);
								finish();
							}
						});
						return;
					}
					
					// Lines are joined without newlines, so a multi-line body is compared and
					// decrypted as one string.
					BufferedReader rd = new BufferedReader(new InputStreamReader(
							response.getEntity().getContent()));
					StringBuffer result = new StringBuffer();
					String line = "";
					while ((line = rd.readLine()) != null) {
						result.append(line);
					}
					
					// Checked before decryption because this code arrives as plain text; the
					// dialog closes and the user stays on this screen.
					if (result.toString().equals("-1000")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								Toast.makeText(SignInActivity.this, "الرجاء التاكد من ان مزود الانترنت هي شركة نجمة", Toast.LENGTH_LONG).show();
								hideRingDialog();
							}
						});
						return;
					}
					
					// For example, a decrypted "42###abc" gives resp 42 and key "abc"; a
					// non-numeric first part throws NumberFormatException, which the generic catch
					// turns into a retry toast.
					String decryptedMsg = new String(mcrypt.decrypt(result.toString()));
					strData = decryptedMsg.split("###");
					resp = Integer.parseInt(strData[0]);
					if (resp >0) {
						SharedPreferences userLoginPrefs = getSharedPreferences("userdata", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = userLoginPrefs.edit();
						String encEmail = MCrypt.bytesToHex(mcrypt.encrypt(txtEmail.getText().toString()));
						String encPass = MCrypt.bytesToHex(mcrypt.encrypt(txtPassword.getText().toString()));
						editor.putInt("userid", resp);
						// The send counter is reset to zero on each successful sign-in.
						editor.putInt("sendcount",0);
						editor.putString("useremail", encEmail);
						editor.putString("userpassword", encPass);
						editor.putBoolean("islogedin", true);
						editor.putString("userkey",strData[1]);

						// commit writes synchronously, which blocks only this background thread
						// and ensures the values are saved before SetPassCode starts.
						editor.commit();
						Intent i = new Intent(SignInActivity.this,SetPassCode.class);
						startActivity(i);
						finish();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideRingDialog();
							}
						});
						return;
					} else {
						
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								hideRingDialog();
								// Codes -1, -2 and -3 share one message; zero and unlisted
								// negative codes show no toast.
								switch (resp) {
								case -99:
									Toast.makeText(SignInActivity.this, "إسم المستخدم أو كلمة السر غير صحيحة", Toast.LENGTH_SHORT).show();
									break;
								case -98:
									Toast.makeText(SignInActivity.this, "البريد الإلكتروني مستخدم من قبل", Toast.LENGTH_SHORT).show();
									break;
								case -4:
									Toast.makeText(SignInActivity.this, "الرجاء التأكد من رقم الإشتراك", Toast.LENGTH_SHORT).show();
									break;
								case -3:
									Toast.makeText(SignInActivity.this, "الرجاء المحاولة لاحقا", Toast.LENGTH_SHORT).show();
									break;
								case -2:
									Toast.makeText(SignInActivity.this, "الرجاء المحاولة لاحقا", Toast.LENGTH_SHORT).show();
									break;
								case -1:
									Toast.makeText(SignInActivity.this, "الرجاء المحاولة لاحقا", Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});
					}
					// Reached only for non-positive codes, because the other branches return
					// earlier.
					Log.d("Http Response:", response.toString());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					
					// A network failure shows the connection message and returns to MainActivity,
					// the same handling as a null response.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(SignInActivity.this, "الرجاء التأكد من الإتصال بالإنترنت", Toast.LENGTH_LONG).show();
							
							hideRingDialog();
							Intent i = new Intent(SignInActivity.this,MainActivity.class);
							startActivity(i);
							finish();
						}
					});
					e.printStackTrace();

				} catch (Exception e) {

					// Any other failure, such as a parse or decryption error, closes the dialog
					// and leaves the user here to retry.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideRingDialog();
							Toast.makeText(SignInActivity.this, "الرجاء المحاولة لاحقا", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void launchRingDialog(String ms) {
		// Indeterminate and not cancelable, so only hideRingDialog closes it.
		ringProgressDialog = ProgressDialog.show(this, "ملاحظة", ms, true);
		ringProgressDialog.setCancelable(false);
		
	}
	
	@Override
	public void onBackPressed() {
		// Opens MainActivity explicitly instead of relying on the back stack, then finishes this
		// screen.
		Intent i = new Intent(SignInActivity.this,MainActivity.class);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

	public void hideRingDialog(){
		if (ringProgressDialog != null) {
			ringProgressDialog.dismiss();
			ringProgressDialog = null;
		}
	}
}
