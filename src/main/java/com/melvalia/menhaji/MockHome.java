/*
 * An activity that closes itself at once in onCreate and shows nothing.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.os.Bundle;

public class MockHome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finish();

	}

}
