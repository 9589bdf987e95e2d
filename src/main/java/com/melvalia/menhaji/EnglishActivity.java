package com.melvalia.menhaji;

import android.app.Activity;
import android.os.Bundle;

public class EnglishActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only shows its layout, for a tablet without the english course app.
		setContentView(R.layout.activity_english);
	}
}
