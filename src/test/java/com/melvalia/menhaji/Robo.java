package com.melvalia.menhaji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;

/** Helpers the tests share: the app's preferences and waiting for background work. */
final class Robo {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, 0);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** The next activity started anywhere in the app, waiting for it if needed. */
	static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Signs in on the portal stand-in through SignInActivity, as a user would. */
	static void signIn(String email, String password) throws Exception {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		((EditText) signIn.findViewById(R.id.etUserName)).setText(email);
		((EditText) signIn.findViewById(R.id.etPass)).setText(password);
		signIn.goToHome(null);
		idleUntil(() -> prefs("userdata").getBoolean("islogedin", false));
		shadowOf(app()).clearNextStartedActivities();
	}

	/** Runs ProtectionApp with the intent that HomeActivity started it with. */
	static IntentServiceController<ProtectionApp> runStartedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		IntentServiceController<ProtectionApp> service = Robolectric.buildIntentService(ProtectionApp.class, intent).create();
		service.handleIntent();
		return service;
	}

	/** Installs a package whose launcher activity is PKG.Main. */
	static void installApp(String pkg) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	static String toast() throws Exception {
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
