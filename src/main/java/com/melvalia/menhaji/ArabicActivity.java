package com.melvalia.menhaji;

import android.app.Activity;
import android.os.Bundle;

public class ArabicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only shows its layout, for a tablet without the arabic course app.
		setContentView(R.layout.activity_arabic);
	}
}
