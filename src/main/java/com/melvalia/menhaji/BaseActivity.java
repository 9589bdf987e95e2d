package com.melvalia.menhaji;

import android.app.Activity;

public class BaseActivity extends Activity {
}
