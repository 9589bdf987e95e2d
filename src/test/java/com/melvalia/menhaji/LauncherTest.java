package com.melvalia.menhaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;

import portalstub.PortalServer;

/** The launcher itself: passcodes, the pages, Wi-Fi, videos and app protection. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@After
	public void stopProtection() {
		ProtectionApp.isRun = false;
	}

	@Test
	public void setPassCodeKeepsItAndOpensHome() throws Exception {
		SetPassCode set = Robolectric.buildActivity(SetPassCode.class).setup().get();
		set.savePassCode(null);
		assertEquals("الرجاء إدخال رقم القفل", Robo.toast());
		assertNull(shadowOf(Robo.app()).getNextStartedActivity());

		((EditText) set.findViewById(R.id.etPass)).setText("1234");
		set.savePassCode(null);
		assertEquals("1234", Robo.prefs("userdata").getString("passcode", ""));
		assertEquals(HomeActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	private static PassCode passCode(String code) {
		PassCode passCode = Robolectric.buildActivity(PassCode.class).setup().get();
		((EditText) passCode.findViewById(R.id.etPass)).setText(code);
		passCode.openSettings(null);
		return passCode;
	}

	@Test
	public void settingsOpenOnlyWithThePasscodeWhichTabFourChanges() throws Exception {
		PortalServer.start();
		Robo.signIn("demo1@learning-portal.example", "demo1pass");
		Robo.prefs("userdata").edit().putString("passcode", "1234").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((LayoutHome) Robo.page(home, 0)).getView().findViewById(R.id.imageSetting).performClick();
		assertEquals(PassCode.class.getName(), Robo.nextStarted().getComponent().getClassName());

		passCode("0000");
		assertEquals("رقم القفل خاطئ, الرجاء المحاولة مرة أخرى", Robo.toast());
		assertNull(shadowOf(Robo.app()).getNextStartedActivity());
		passCode("1234");
		assertEquals(Settings.class.getName(), Robo.nextStarted().getComponent().getClassName());

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(5, settings.getActionBar().getTabCount());
		// the passcode tab, then the contact tab at once: the account page's profile still lands
		settings.getActionBar().selectTab(settings.getActionBar().getTabAt(3));
		settings.getActionBar().selectTab(settings.getActionBar().getTabAt(4));
		Robo.idleUntil(() -> {
			EditText name = settings.findViewById(R.id.etName);
			return name != null && name.getText().length() > 0;
		});
		settings.getActionBar().selectTab(settings.getActionBar().getTabAt(3));
		ViewPager pager = (ViewPager) settings.findViewById(R.id.pager);
		Robo.idleUntil(() -> ((TabsPagerAdapter) pager.getAdapter()).getCurrentFragment() instanceof SettPassCodeFragment);
		View tab = ((TabsPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
		ShadowToast.reset();
		tab.findViewById(R.id.btnSave).performClick();
		assertEquals("الرجاء إدخال رقم القفل", Robo.toast());
		((EditText) tab.findViewById(R.id.etPass)).setText("9876");
		tab.findViewById(R.id.btnSave).performClick();
		passCode("1234");
		assertEquals("رقم القفل خاطئ, الرجاء المحاولة مرة أخرى", Robo.toast());
		passCode("9876");
		assertEquals(Settings.class.getName(), Robo.nextStarted().getComponent().getClassName());

		settings.getActionBar().selectTab(settings.getActionBar().getTabAt(4));
		Robo.idleUntil(() -> ((TabsPagerAdapter) pager.getAdapter()).getCurrentFragment() instanceof ContactusFragment);
		View contact = ((TabsPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
		ArrayList<View> found = new ArrayList<View>();
		contact.findViewsWithText(found, "support@learning-portal.example", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void homePagesLaunchTheAllowedAppsAndFallBack() throws Exception {
		String[] pkgs = { "com.example.math1", "com.example.science2", "com.example.history5", "com.example.art8" };
		PackageManager pm = Robo.app().getPackageManager();
		ArrayList<PackageInfo> installed = new ArrayList<PackageInfo>();
		for (String pkg : pkgs) {
			Robo.installApp(pkg);
			installed.add(pm.getPackageInfo(pkg, 0));
		}
		ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = shown.get();
		new Listadapter(home, installed, pm, Arrays.asList("1", "2", "1", "8")).addArray(
				new ArrayList<String>(Arrays.asList("com.example.math1##checked", "com.example.science2##checked",
						"com.example.history5##unchecked", "com.example.art8##checked")), null);
		Robo.prefs("userdata").edit().putInt("userid", 7).putString("useremail", "E").putString("userpassword", "P")
				.putString("userkey", "K").commit();
		shown.pause().stop().restart().start().resume(); // back from settings: the pages follow them

		assertEquals(9, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
		GridView grid = ((LayoutHome) Robo.page(home, 0)).drawerGrid;
		assertEquals(6, grid.getAdapter().getCount());
		String[] expected = { VideoActivity.class.getName(), null, null, ArabicActivity.class.getName(),
				EnglishActivity.class.getName(), Settings.class.getName() };
		for (int i = 0; i < 6; i++) {
			shadowOf(Robo.app()).clearNextStartedActivities();
			ShadowToast.reset();
			grid.performItemClick(null, i, 0);
			Intent started = shadowOf(Robo.app()).getNextStartedActivity();
			if (expected[i] == null) {
				assertNull(started);
				assertEquals("يرجى تحميل التطبيق من شاشة التحكم", Robo.toast());
			} else {
				assertEquals(expected[i], started.getComponent().getClassName());
			}
		}
		Robo.installApp("air.com.melvalia.kotobi");
		grid.performItemClick(null, 1, 0);
		Intent kotobi = Robo.nextStarted();
		assertEquals("air.com.melvalia.kotobi", kotobi.getPackage());
		assertEquals("elearmentmenhaje://&E&P&7&K", kotobi.getDataString());

		GridView course1 = ((App01) Robo.page(home, 1)).drawerGrid;
		assertEquals(1, course1.getAdapter().getCount());
		course1.performItemClick(null, 0, 0);
		assertEquals("com.example.math1", Robo.nextStarted().getComponent().getPackageName());
		assertEquals(1, ((App02) Robo.page(home, 2)).drawerGrid.getAdapter().getCount());
		for (int n = 3; n <= 7; n++) {
			Fragment p = Robo.page(home, n);
			assertEquals(0, ((GridView) p.getView().findViewById(R.id.content)).getAdapter().getCount());
		}
		assertEquals(View.VISIBLE, Robo.page(home, 5).getView().findViewById(R.id.imageEmpty).getVisibility());
		((App08) Robo.page(home, 8)).drawerGrid.performItemClick(null, 0, 0);
		assertEquals("com.example.art8", Robo.nextStarted().getComponent().getPackageName());
	}

	@Test
	public void wifiPanelListsConnectsAndShowsTheState() throws Exception {
		WifiManager wifi = (WifiManager) Robo.app().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"School\"";
		int savedId = wifi.addNetwork(saved);
		ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class).setup();
		shown.pause().stop().restart().start().resume(); // shown again: the receivers are back
		HomeActivity home = shown.get();
		View page = Robo.page(home, 0).getView();

		page.findViewById(R.id.imageWifi).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		ListView savedList = (ListView) panel.findViewById(R.id.lstWifiSaved);
		assertEquals(1, savedList.getAdapter().getCount());
		savedList.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.idleUntil(() -> wifi.getConnectionInfo() != null && shadowOf(wifi).isNetworkEnabled(savedId));

		page.findViewById(R.id.imageWifi).performClick();
		panel = ShadowDialog.getLatestDialog();
		ListView scanList = (ListView) panel.findViewById(R.id.lstWifi);
		ScanResult secured = new ScanResult();
		secured.SSID = "Library";
		secured.capabilities = "[WPA2-PSK-CCMP][ESS]";
		ScanResult open = new ScanResult();
		open.SSID = "Cafe";
		open.capabilities = "[ESS]";
		shadowOf(wifi).setScanResults(Arrays.asList(open, secured));
		Robo.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Robo.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Robo.idleUntil(() -> scanList.getAdapter().getCount() == 2);
		((android.widget.CheckBox) panel.findViewById(R.id.checkBox1)).performClick();
		assertEquals(View.VISIBLE, scanList.getVisibility());

		scanList.performItemClick(null, 0, 0);
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) shadowOf(password).getView();
		input.setText("secret");
		password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.idleUntil(() -> wifi.getConfiguredNetworks().size() == 2);
		assertEquals("\"secret\"", wifi.getConfiguredNetworks().get(1).preSharedKey);
		assertEquals("\"Library\"", wifi.getConfiguredNetworks().get(1).SSID);

		page.findViewById(R.id.imageWifi).performClick();
		shadowOf(wifi).setScanResults(Arrays.asList(open, secured));
		Robo.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ListView scanAgain = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstWifi);
		Robo.idleUntil(() -> scanAgain.getAdapter().getCount() >= 2);
		int before = wifi.getConfiguredNetworks().size();
		scanAgain.performItemClick(null, 1, 0);
		assertEquals(before + 1, wifi.getConfiguredNetworks().size());
		assertTrue(wifi.getConfiguredNetworks().get(before).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("School");
		shadowOf(wifi).setConnectionInfo(info);
		Robo.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
		TextView name = (TextView) page.findViewById(R.id.txtWifiName);
		Robo.idleUntil(() -> name.getText().toString().startsWith("متصل: "));
		assertTrue(name.getText().toString().contains("School"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.imageWifi).getVisibility());
		Robo.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 1, 0, true, NetworkInfo.State.DISCONNECTED)));
		Robo.idleUntil(() -> name.getText().toString().equals("غير متصل"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.imageWifiRed).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.imageWifi).getVisibility());

		page.findViewById(R.id.imageWifiRed).performClick();
		shadowOf(wifi).setScanResults(Arrays.asList(open));
		Robo.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ListView redScan = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstWifi);
		Robo.idleUntil(() -> redScan.getAdapter().getCount() == 1);
		redScan.performItemClick(null, 0, 0);
		List<WifiConfiguration> added = wifi.getConfiguredNetworks();
		assertTrue(added.get(added.size() - 1).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
	}

	@Test
	public void helpVideoDialogAndLessonVideoPlayAndClose() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Robo.page(home, 0).getView().findViewById(R.id.imageHelp).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		ShadowVideoView helpVideo = shadowOf((android.widget.VideoView) help.findViewById(R.id.videoView1));
		assertEquals(ShadowVideoView.START, helpVideo.getCurrentVideoState());
		assertTrue(helpVideo.getVideoURIString().contains("vimeo"));
		help.findViewById(R.id.imageView1).performClick();
		assertFalse(help.isShowing());

		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		assertEquals(ShadowVideoView.START,
				shadowOf((android.widget.VideoView) video.findViewById(R.id.videoView1)).getCurrentVideoState());
		video.findViewById(R.id.btnClose).performClick();
		assertTrue(video.isFinishing());
		// closed before playback started: its wait for playback ends
		Robo.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
				.anyMatch(frame -> frame.getClassName().startsWith(VideoActivity.class.getName()))));
	}

	private static ActivityManager.RecentTaskInfo task(String pkg) {
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
		return task;
	}

	private static long closeDialogBroadcasts() {
		return shadowOf(Robo.app()).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction())).count();
	}

	@Test
	public void protectionPushesBackAnAppThatIsNotAllowed() throws Exception {
		Robo.installApp("com.example.game");
		Robo.installApp("com.example.math1");
		Robo.prefs("appdata").edit().putInt("list_ids", 1).putString("id_0", "com.example.math1##checked").commit();
		Robolectric.buildActivity(DisLauncherActivity.class).setup(); // Exit stopped the protection
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent started = shadowOf(Robo.app()).peekNextStartedService();
		assertEquals(ProtectionApp.class.getName(), started.getComponent().getClassName());
		assertEquals("" + home.getTaskId(), started.getDataString());
		ActivityManager am = (ActivityManager) Robo.app().getSystemService(Context.ACTIVITY_SERVICE);

		shadowOf(am).setRecentTasks(Collections.singletonList(task("com.example.math1")));
		Robo.runStartedService();
		Thread.sleep(2500);
		assertEquals(0, closeDialogBroadcasts());

		shadowOf(am).setRecentTasks(Collections.singletonList(task("com.example.game")));
		Robo.idleUntil(() -> closeDialogBroadcasts() > 0);

		Thread first = ProtectionApp.thread;
		Robolectric.buildActivity(HomeActivity.class).setup();
		Robo.runStartedService();
		first.join(3000);
		assertFalse(first.isAlive()); // the later thread took over
		assertTrue(ProtectionApp.thread.isAlive());
		ProtectionApp.isRun = false;
		ProtectionApp.thread.join(3000);
		assertFalse(ProtectionApp.thread.isAlive());
	}
}
