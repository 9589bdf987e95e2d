package com.melvalia.menhaji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * The launcher: a pager with the home grid (LayoutHome) and the eight course pages (App01 to
 * App08). Each course page lists the allowed course apps that Listadapter saved with its number.
 */
public class HomeActivity extends FragmentActivity {

	static class Pac {
		String name;
		String label;
		Drawable icon;
	}

	static Pac[] pacs, pacs2, pacs5, pacs7;
	static Intent mServiceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		ProtectionApp.isRun = true;
		mServiceIntent = new Intent(this, ProtectionApp.class);
		mServiceIntent.setData(Uri.parse("" + getTaskId()));
		startService(mServiceIntent);
	}

	/**
	 * Builds the pages each time the launcher is shown, so that they follow the settings. The new
	 * pager adapter makes the pages' views, and LayoutHome's receivers, again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PackageManager pm = getPackageManager();
		pacs = new Pac[] { pac("air.com.melvalia.dorossi", R.string.label_dorossi, R.drawable.app_dorossi),
				pac("air.com.melvalia.kotobi", R.string.label_kotobi, R.drawable.app_kotobi),
				pac("air.com.melvalia.player", R.string.label_player, R.drawable.app_player),
				pac("com.example.arabiclib", R.string.label_arabic, R.drawable.app_arabic),
				pac("com.example.englishlib", R.string.label_english, R.drawable.app_english),
				pac("parent", R.string.label_parent, R.drawable.app_parent) };
		Pac[] pacs1 = coursePacs(pm, "1");
		pacs2 = coursePacs(pm, "2");
		Pac[] pacs3 = coursePacs(pm, "3");
		Pac[] pacs4 = coursePacs(pm, "4");
		pacs5 = coursePacs(pm, "5");
		Pac[] pacs6 = coursePacs(pm, "6");
		pacs7 = coursePacs(pm, "7");
		Pac[] pacs8 = coursePacs(pm, "8");

		final Fragment[] pages = { LayoutHome.newInstance(this, new DrawerAdapter(this, pacs), pm, pacs),
				App01.newInstance(this, new DrawerAdapter(this, pacs1), pm, pacs1),
				App02.newInstance(this, new DrawerAdapter(this, pacs2), pm, pacs2),
				App03.newInstance(this, new DrawerAdapter(this, pacs3), pm, pacs3),
				App04.newInstance(this, new DrawerAdapter(this, pacs4), pm, pacs4),
				App05.newInstance(this, new DrawerAdapter(this, pacs5), pm, pacs5),
				App06.newInstance(this, new DrawerAdapter(this, pacs6), pm, pacs6),
				App07.newInstance(this, new DrawerAdapter(this, pacs7), pm, pacs7),
				App08.newInstance(this, new DrawerAdapter(this, pacs8), pm, pacs8) };
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
	}

	private Pac pac(String name, int label, int icon) {
		Pac p = new Pac();
		p.name = name;
		p.label = getString(label);
		p.icon = getResources().getDrawable(icon);
		return p;
	}

	/**
	 * The installed apps saved as "PKG##checked" in "appdata" whose saved course code is the given
	 * one.
	 */
	private Pac[] coursePacs(PackageManager pm, String code) {
		SharedPreferences appdata = getSharedPreferences("appdata", Context.MODE_PRIVATE);
		ArrayList<Pac> list = new ArrayList<Pac>();
		for (int i = 0; i < appdata.getInt("list_ids", 0); i++) {
			String[] id = appdata.getString("id_" + i, "").split("##");
			if (id.length == 2 && id[1].equals("checked") && appdata.getString("code_" + i, "").equals(code)) {
				try {
					ApplicationInfo info = pm.getApplicationInfo(id[0], 0);
					Pac p = new Pac();
					p.name = id[0];
					p.label = pm.getApplicationLabel(info).toString();
					p.icon = pm.getApplicationIcon(info);
					list.add(p);
				} catch (PackageManager.NameNotFoundException e) {
					// removed since it was allowed: not shown
				}
			}
		}
		return list.toArray(new Pac[list.size()]);
	}
}
