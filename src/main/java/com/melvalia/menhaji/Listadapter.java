/*
 * Lists installed packages as rows with a label, package name, icon and checkbox, and saves each
 * package's checked state in the "appdata" preferences. The constructor rebuilds three static
 * lists from the saved "id_N" entries, one entry per row position, and then writes them straight
 * back. After that, each checkbox toggle updates one entry and saves the whole id list again.
 * ProtectionApp reads these same entries to decide which apps may stay in the foreground.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Listadapter extends BaseAdapter {

	Activity context;
	List<PackageInfo> packageList;
	PackageManager packageManager;
	/**
	 * Indexed by the same positions as packageList, so it needs at least as many entries as there
	 * are packages.
	 */
	public List<String> parentcodelist;

	/**
	 * These static lists are replaced by each new adapter, so they only ever hold the latest
	 * adapter's rows.
	 */
	public static ArrayList<String> codelist;

	private SharedPreferences mSharedPrefs;

	public static ArrayList<Boolean> checkList;
	public static ArrayList<String> idslist;

	public Listadapter(Activity context, List<PackageInfo> packageList,
			PackageManager packageManager, List<String> lstcode) {
		super();
		this.context = context;
		this.packageList = packageList;
		this.packageManager = packageManager;

		this.parentcodelist = lstcode;

		checkList = new ArrayList<Boolean>();
		idslist = new ArrayList<String>();

		codelist = new ArrayList<String>();
		mSharedPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);

		// Restore each package's saved checked state; packages without a saved entry default to checked
		Boolean isFound = false;
		Boolean isUnchecked = false;
		for (int i = 0; i < packageList.size(); i++) {
			PackageInfo pack = getItem(i);

			// The saved layout is "list_ids" holding a count N, and "id_0" to "id_{N-1}" each
			// holding "<package>##checked" or "<package>##unchecked". The first matching entry
			// wins because of the break.
			if (mSharedPrefs.getInt("list_ids", 0) > 0) {
				for (int m = 0; m < mSharedPrefs.getInt("list_ids", 0); m++) {

					if (mSharedPrefs.getString("id_" + m, "").equals(
							pack.packageName + "##checked")) {
						isFound = true;
						break;
					} else if (mSharedPrefs.getString("id_" + m, "").equals(
							pack.packageName + "##unchecked")) {
						isUnchecked = true;
						break;
					}

				}
			}
			// Each flag is cleared as it is used, so the next package starts its search unflagged.
			if (isFound) {
				isFound = false;

				checkList.add(true);
				idslist.add(pack.packageName + "##checked");
				codelist.add(parentcodelist.get(i));

			} else if (isUnchecked) {
				isUnchecked = false;
				checkList.add(false);
				idslist.add(pack.packageName + "##unchecked");
				codelist.add(parentcodelist.get(i));
			} else {
				checkList.add(true);
				idslist.add(pack.packageName + "##checked");
				codelist.add(parentcodelist.get(i));
			}
		}
		// This overwrites "list_ids" with the current package count. For example, 5 saved entries
		// and 3 packages leave "id_3" and "id_4" stored, but no loop reads them, since every loop
		// stops at "list_ids".
		addArray(idslist, codelist);
	}

	@Override
	public int getCount() {

		return (packageList != null) ? packageList.size() : 0;
	}

	@Override
	public PackageInfo getItem(int position) {
		return (packageList != null) ? packageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		ViewHolder holder;
		if (convertView == null) {
			// No holder is stored as a tag, so the views are looked up again on every call.
			convertView = inflater.inflate(R.layout.list_item, null);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		final TextView apkName = (TextView) convertView
				.findViewById(R.id.app_name);
		final TextView pkgName = (TextView) convertView
				.findViewById(R.id.app_paackage);
		final ImageView iconview = (ImageView) convertView
				.findViewById(R.id.app_icon);
		CheckBox chk = (CheckBox) convertView.findViewById(R.id.cb_app);

		// The tag is set before setChecked. A reused row still has the listener attached, so any
		// callback it fires refers to this position and records the value it already holds.
		chk.setTag(position);
		chk.setChecked(checkList.get(position));
		chk.setOnCheckedChangeListener(mListener);

		final PackageInfo pack = getItem(position);

		apkName.setText(packageManager.getApplicationLabel(pack.applicationInfo)
				.toString());
		pkgName.setText(pack.packageName);
		final Drawable appIcon = packageManager
				.getApplicationIcon(pack.applicationInfo);

		iconview.setImageDrawable(appIcon);

		return convertView;
	}

	/**
	 * Only the size of keylist is used: entries 0 to size-1 are removed, and "list_ids" keeps its
	 * old value.
	 */
	public void removeArray(ArrayList<String> keylist) {
		mSharedPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		int size = keylist.size();
		for (int i = 0; i < size; i++) {
			editor.remove("id_" + i);
			editor.remove("code_" + i);
		}
		editor.commit();
	}

	/**
	 * The "code_" entries are written only when valuelist is non-empty, and then it needs at least
	 * as many entries as keylist. Passing null leaves the stored codes untouched. commit writes
	 * synchronously.
	 */
	public void addArray(ArrayList<String> keylist,
			ArrayList<String> valuelist) {
		mSharedPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = mSharedPrefs.edit();
		int size = keylist.size();
		editor.putInt("list_ids", size);
		for (int i = 0; i < size; i++) {
			editor.putString("id_" + i, keylist.get(i));

			if (valuelist != null && valuelist.size() != 0) {

				editor.putString("code_" + i, valuelist.get(i));
			}
		}

		editor.commit();
	}

	/**
	 * All rows share this one listener, and each row's position comes from its checkbox tag.
	 * checkList is updated so that a later getView redraws the box with the new state.
	 */
	CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			final PackageInfo pack = getItem((Integer) buttonView.getTag());

			if (isChecked) {

				idslist.set((Integer) buttonView.getTag(), pack.packageName
						+ "##checked");

			} else {

				idslist.set((Integer) buttonView.getTag(), pack.packageName
						+ "##unchecked");

			}
			addArray(idslist, null);
			checkList.set((Integer) buttonView.getTag(), isChecked);

		}
	};

	private class ViewHolder {
		TextView apkName;
	}

}
