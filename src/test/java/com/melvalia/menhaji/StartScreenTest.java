package com.melvalia.menhaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void notSignedInShowsSignInSignUpAndExit() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.btnSingIn, R.id.btnSignUp, R.id.btnexit }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		main.findViewById(R.id.btnSingIn).performClick();
		assertEquals(SignInActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnSignUp).performClick();
		assertEquals(SignUpActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
	}

	@Test
	public void signedInGoesToSetPassCodeThenToHome() throws Exception {
		Robo.prefs("userdata").edit().putBoolean("islogedin", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(SetPassCode.class.getName(), Robo.nextStarted().getComponent().getClassName());

		Robo.prefs("userdata").edit().putString("passcode", "1234").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(HomeActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
	}

	@Test
	public void activateOpensTheHomeChooserAndKeepsTheStartScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.activate(null);
		Intent home = Robo.nextStarted();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		PackageManager pm = main.getPackageManager();
		assertFalse(pm.getComponentEnabledSetting(new ComponentName(main, MainActivity.class))
				== PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				pm.getComponentEnabledSetting(new ComponentName(main, MockHome.class)));
	}

	@Test
	public void exitGivesTheHomeScreenBack() throws Exception {
		PackageManager pm = Robo.app().getPackageManager();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		pm.addPreferredActivity(filter, 0, null, new ComponentName(Robo.app(), HomeActivity.class));
		ProtectionApp.isRun = true;

		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnexit).performClick();
		Intent exit = Robo.nextStarted();
		assertEquals(DisLauncherActivity.class.getName(), exit.getComponent().getClassName());
		ActivityController<DisLauncherActivity> dis = Robolectric.buildActivity(DisLauncherActivity.class, exit).setup();

		assertFalse(ProtectionApp.isRun);
		assertEquals(0, pm.getPreferredActivities(new ArrayList<IntentFilter>(), new ArrayList<ComponentName>(),
				Robo.app().getPackageName()));
		assertTrue(Robo.nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(dis.get().isFinishing());
	}

	@Test
	public void noDeviceScreenShowsAndMockHomeFinishesAtOnce() {
		NoDeviceActivity noDevice = Robolectric.buildActivity(NoDeviceActivity.class).setup().get();
		assertFalse(noDevice.isFinishing());
		assertTrue(shadowOf(noDevice).getContentView() != null);
		assertTrue(Robolectric.buildActivity(MockHome.class).create().get().isFinishing());
	}
}
