package com.melvalia.menhaji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.EditText;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalServer;

/** Helpers the tests share: the app's preferences and waiting for background work. */
final class Robo {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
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
		idleUntil(() -> {
			Intent next = shadowOf(app()).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(SetPassCode.class.getName());
		});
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

	/** The pager page at index, made current. */
	static Fragment page(FragmentActivity activity, int index) throws Exception {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
		String tag = "android:switcher:" + R.id.pager + ":" + index;
		idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * A signed-in tablet on Wi-Fi whose address is 127.0.0.1, past the start screen. Teacher and
	 * pupil share it: every pupil at 127.0.0.1 in the portal's classes is this tablet.
	 */
	static void classroomTablet() throws Exception {
		PortalServer.start();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		signIn("demo1@learning-portal.example", "demo1pass");
		prefs("userdata").edit().putString("passcode", "1234").commit();
		MainActivity.clientIP.clear();
		ServerConn3.AllSubjects.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(app()).clearNextStartedActivities();
	}

	/** The teacher's way to a lesson: school icon, teacher button, grade, section, subject. */
	static ServerConn3 startLesson(int grade, int section) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		page(home, 0).getView().findViewById(R.id.imageSchool).performClick();
		ActivityController<ClientConn> school = Robolectric.buildActivity(ClientConn.class, nextStarted()).setup();
		school.get().findViewById(R.id.btnTeacher).performClick();
		school.destroy();
		ListView grades = (ListView) Robolectric.buildActivity(ServerConn.class, nextStarted()).setup().get().findViewById(R.id.list);
		idleUntil(() -> grades.getAdapter().getCount() > 0);
		grades.performItemClick(null, grade, 0);
		ListView sections = (ListView) Robolectric.buildActivity(ServerConn2.class, nextStarted()).setup().get().findViewById(R.id.list);
		sections.performItemClick(null, section, 0);
		ListView subjects = (ListView) Robolectric.buildActivity(ServerConn2Subject.class, nextStarted()).setup().get()
				.findViewById(R.id.list);
		subjects.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(ServerConn3.class, nextStarted()).setup().get();
	}

	/** The pupil joins the lesson of section tgid whose teacher is this tablet, and is let in. */
	static void join(String tgid) throws Exception {
		Intent intent = new Intent(app(), ClientConn2.class).putExtra("tgid", tgid).putExtra("ip", "127.0.0.1");
		Robolectric.buildActivity(ClientConn2.class, intent).setup();
		idleUntil(() -> ClientConn2.ringProgressDialog == null && MainActivity.clientIP.contains("127.0.0.1"));
	}

	static String toast() throws Exception {
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
