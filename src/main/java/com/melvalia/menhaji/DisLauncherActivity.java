package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Gives the home screen back: stops the protection, clears this app as the preferred home and
 * opens the home chooser.
 */
public class DisLauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProtectionApp.isRun = false;
		getPackageManager().clearPackagePreferredActivities(getPackageName());
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		startActivity(selector);
		finish();
	}
}
