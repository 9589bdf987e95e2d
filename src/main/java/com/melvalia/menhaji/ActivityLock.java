package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class ActivityLock extends Activity {
	private static Activity _this;
	public static boolean isFromAdmin = false;
	public static boolean isLocked = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		_this = this;
		isLocked = true;
	}


	public static void closeThis()
	{
		if(_this!=null)
		{
			isFromAdmin = true;
			isLocked = false;
			_this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isFromAdmin==false)
		{
			Intent intentLock = new Intent(this, ActivityLock.class);
	        startActivity(intentLock);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isFromAdmin==false)
		{
			Intent intentLock = new Intent(this, ActivityLock.class);
	        startActivity(intentLock);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(isFromAdmin==false)
		{
			Intent intentLock = new Intent(this, ActivityLock.class);
	        startActivity(intentLock);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(isFromAdmin==false)
		{
			Intent intentLock = new Intent(this, ActivityLock.class);
	        startActivity(intentLock);
		}
	}
}
