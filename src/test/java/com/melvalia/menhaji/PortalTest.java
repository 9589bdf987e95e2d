package com.melvalia.menhaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.serpro.library.String.MCrypt;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalServer;

/** The screens that talk to the portal, store, profile and search servers (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	@Before
	public void startServers() throws Exception {
		PortalServer.start();
	}

	@After
	public void stopProtection() {
		ProtectionApp.isRun = false;
	}

	@Test
	public void signInKeepsTheAccountAndAsksForAPasscode() throws Exception {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		((EditText) signIn.findViewById(R.id.etUserName)).setText("demo1@learning-portal.example");
		((EditText) signIn.findViewById(R.id.etPass)).setText("wrong");
		signIn.goToHome(null);
		assertEquals("إسم المستخدم أو كلمة السر غير صحيحة", Robo.toast());
		assertFalse(Robo.prefs("userdata").getBoolean("islogedin", false));

		((EditText) signIn.findViewById(R.id.etPass)).setText("demo1pass");
		signIn.goToHome(null);
		assertEquals(SetPassCode.class.getName(), Robo.nextStarted().getComponent().getClassName());
		assertEquals(1, Robo.prefs("userdata").getInt("userid", 0));
		assertEquals("demo1@learning-portal.example",
				new String(new MCrypt().decrypt(Robo.prefs("userdata").getString("useremail", ""))));
		assertFalse(Robo.prefs("userdata").getString("userkey", "").isEmpty());
	}

	@Test
	public void signInAndSignUpWithoutThePortalTellTheUser() throws Exception {
		PortalServer.stop();
		HttpServer down = null;
		try {
			SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
			((EditText) signIn.findViewById(R.id.etUserName)).setText("demo1@learning-portal.example");
			((EditText) signIn.findViewById(R.id.etPass)).setText("demo1pass");
			signIn.goToHome(null);
			assertEquals(MainActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
			assertEquals("الرجاء التأكد من الإتصال بالإنترنت", ShadowToast.getTextOfLatestToast());

			// another server answers on the portal's address with a page of its own
			down = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
			down.createContext("/", exchange -> {
				byte[] page = "Service Unavailable".getBytes("UTF-8");
				exchange.sendResponseHeaders(503, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			});
			down.start();
			ShadowToast.reset();
			signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
			((EditText) signIn.findViewById(R.id.etUserName)).setText("demo1@learning-portal.example");
			signIn.goToHome(null);
			assertEquals("الرجاء المحاولة لاحقا", Robo.toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			ShadowToast.reset();
			Robolectric.buildActivity(SignUpActivity.class).setup().get().signUp(null);
			assertEquals("الرجاء المحاولة لاحقا", Robo.toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			if (down != null) {
				down.stop(0);
			}
			PortalServer.start();
		}
	}

	@Test
	public void settingsTabsTellWhenTheServersCannotBeReached() throws Exception {
		Robo.signIn("demo1@learning-portal.example", "demo1pass");
		PortalServer.stop();
		try {
			Settings settings = openSettings();
			View store = tab(settings, 0).getView().findViewById(R.id.loadingPanel);
			View apps = tab(settings, 1).getView().findViewById(R.id.loadingPanel);
			Robo.idleUntil(() -> store.getVisibility() == View.GONE && apps.getVisibility() == View.GONE);
			assertEquals("الرجاء التأكد من الإتصال بالإنترنت", Robo.toast());
			Robo.idleUntil(() -> ShadowToast.shownToastCount() == 3); // the store's, the apps' and the account's
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			PortalServer.start();
		}
	}

	@Test
	public void signUpThenSignInWithTheNewAccount() throws Exception {
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		((EditText) signUp.findViewById(R.id.etName)).setText("هدى");
		((EditText) signUp.findViewById(R.id.etEmail)).setText("huda@learning-portal.example");
		((EditText) signUp.findViewById(R.id.etPassword)).setText("huda-pass");
		signUp.signUp(null);
		assertEquals(SignInActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());

		SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		((EditText) again.findViewById(R.id.etEmail)).setText("huda@learning-portal.example");
		ShadowToast.reset();
		again.signUp(null);
		assertEquals("البريد الإلكتروني مستخدم من قبل", Robo.toast());

		Robo.signIn("huda@learning-portal.example", "huda-pass");
		assertTrue(Robo.prefs("userdata").getInt("userid", 0) > 2);
	}

	private Settings openSettings() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		Robo.runStartedService();
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	private Fragment tab(Settings settings, int index) throws Exception {
		ViewPager pager = (ViewPager) settings.findViewById(R.id.pager);
		pager.setCurrentItem(index);
		Robo.idleUntil(() -> ((TabsPagerAdapter) pager.getAdapter()).getCurrentFragment() != null);
		return ((TabsPagerAdapter) pager.getAdapter()).getCurrentFragment();
	}

	@Test
	public void storeTabListsFiltersAndOpensTheStoreLink() throws Exception {
		Robo.signIn("demo1@learning-portal.example", "demo1pass");
		DownloadFragment store = (DownloadFragment) tab(openSettings(), 0);
		GridView apps = (GridView) store.getView().findViewById(R.id.listView1);
		Robo.idleUntil(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 5);
		Robo.idleUntil(() -> store.AllAps[4].downloaded == 1);
		assertTrue(store.AllAps[0].icon != null);

		((Spinner) store.getView().findViewById(R.id.spinner2)).setSelection(1);
		Robo.idleUntil(() -> apps.getAdapter().getCount() == 3);
		((Spinner) store.getView().findViewById(R.id.spinnerCourse)).setSelection(1);
		Robo.idleUntil(() -> apps.getAdapter().getCount() == 2);
		assertEquals("Reading", store.FilterCourseAps[1].name);

		apps.performItemClick(null, 1, 0);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.reading",
				Robo.nextStarted().getDataString());
		shadowOf(Robo.app().getPackageManager()).addPackage("com.android.vending");
		apps.performItemClick(null, 0, 0);
		assertEquals("market://details?id=com.example.math1", Robo.nextStarted().getDataString());

		((Spinner) store.getView().findViewById(R.id.spinner2)).setSelection(2);
		Robo.idleUntil(() -> apps.getAdapter().getCount() == 1);
		apps.performItemClick(null, 0, 0);
		assertEquals("market://details?id=com.example.history5", Robo.nextStarted().getDataString());
	}

	@Test
	public void appsTabKeepsTheCheckedCourseAppsAndSignsOutWhenUsedElsewhere() throws Exception {
		Robo.installApp("com.example.math1");
		Robo.installApp("com.example.science2");
		Robo.installApp("com.example.notacourse");
		Robo.signIn("demo1@learning-portal.example", "demo1pass");
		ApplicationFragment appsTab = (ApplicationFragment) tab(openSettings(), 1);
		ListView list = (ListView) appsTab.getView().findViewById(R.id.listView1);
		Robo.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals(2, Robo.prefs("appdata").getInt("list_ids", 0));

		View row = list.getChildAt(1);
		String pkg = ((TextView) row.findViewById(R.id.app_paackage)).getText().toString();
		((CheckBox) row.findViewById(R.id.cb_app)).performClick();
		assertEquals(pkg + "##unchecked", Robo.prefs("appdata").getString("id_1", ""));
		assertEquals(pkg.equals("com.example.math1") ? "1" : "2", Robo.prefs("appdata").getString("code_1", ""));

		MCrypt mcrypt = new MCrypt();
		new DefaultHttpClient().execute(new HttpGet("http://api.learning-portal.example/login/"
				+ MCrypt.bytesToHex(mcrypt.encrypt("demo1@learning-portal.example#$#demo1pass"))));
		appsTab.getApps();
		Intent signIn = Robo.nextStarted();
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		assertFalse(Robo.prefs("userdata").getBoolean("islogedin", true));
		assertFalse(ProtectionApp.isRun);
	}

	@Test
	public void accountTabShowsAndUpdatesTheProfile() throws Exception {
		Robo.signIn("demo2@learning-portal.example", "demo2pass");
		Settings settings = openSettings();
		tab(settings, 2);
		EditText name = (EditText) settings.findViewById(R.id.etName);
		Robo.idleUntil(() -> name.getText().toString().equals("عمر خالد"));
		assertEquals("demo2@learning-portal.example", ((EditText) settings.findViewById(R.id.etEmail)).getText().toString());
		assertEquals("ذكر", ((EditText) settings.findViewById(R.id.etGender)).getText().toString());

		settings.findViewById(R.id.etGender).performClick();
		AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(gender).clickOnItem(1);
		assertEquals("أنثى", ((EditText) settings.findViewById(R.id.etGender)).getText().toString());
		settings.findViewById(R.id.etDateOfBirth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2010, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EditText birth = (EditText) settings.findViewById(R.id.etDateOfBirth);
		Robo.idleUntil(() -> birth.getText().toString().equals("15/1/2010"));

		name.setText("عمر يوسف");
		settings.findViewById(R.id.btnUpdate).performClick();
		Thread.sleep(500);
		Settings again = openSettings();
		tab(again, 2);
		EditText nameAgain = (EditText) again.findViewById(R.id.etName);
		Robo.idleUntil(() -> nameAgain.getText().toString().equals("عمر يوسف"));
		assertEquals("15/1/2010", ((EditText) again.findViewById(R.id.etDateOfBirth)).getText().toString());
		assertEquals("أنثى", ((EditText) again.findViewById(R.id.etGender)).getText().toString());
	}

	@Test
	public void searchListsTheMatchingArticlesOrTheEmptyMessage() throws Exception {
		SearchInActivity search = Robolectric.buildActivity(SearchInActivity.class).setup().get();
		EditText text = (EditText) search.findViewById(R.id.txtSearch);
		ListView list = (ListView) search.findViewById(R.id.list);
		text.setText("الخلية");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Robo.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, list.getVisibility());

		text.setText("زلازل");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Robo.idleUntil(() -> list.getEmptyView() instanceof TextView && list.getEmptyView().getVisibility() == View.VISIBLE);
		assertEquals("لا يوجد نتائج ... الرجاء البحث مرة أخرى", ((TextView) list.getEmptyView()).getText().toString());
		assertNotEquals(View.VISIBLE, list.getVisibility());
	}
}
