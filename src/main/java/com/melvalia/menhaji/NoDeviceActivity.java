/*
 * An activity that only shows the activity_no_device_screen layout, with no other behaviour or
 * state.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.os.Bundle;

public class NoDeviceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_no_device_screen);

	}

}
