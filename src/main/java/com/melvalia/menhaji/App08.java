/*
 * Fragment for the eighth grid page of app entries, filled from static fields that newInstance
 * sets with the adapter, package manager and entry array. onCreateView inflates home08, finds the
 * grid, and sets its click handler and then the adapter; this page has no empty-state image.
 * Tapping "parent" opens Settings, and any other entry launches its package or shows a toast.
 */
package com.melvalia.menhaji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

public class App08 extends Fragment {

	private static DrawerAdapter dAdapter;
	private static PackageManager pm;
    private static HomeActivity.Pac[] pacs;
    private static Context cont;
    private Button btnClass;

    /**
     * The fields are shared statics, so a later call changes what every App08 view launches.
     */
    public static Fragment newInstance(final Context ctx, DrawerAdapter da, PackageManager pm2, HomeActivity.Pac[] pacs2)
    {
    	pm =pm2;
    	cont = ctx;
    	pacs = pacs2;
    	dAdapter = da;
        return new App08();
    }
    public GridView drawerGrid;
    
    public void showShelf(View view){
    	
       }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.home08, null);
    	drawerGrid = (GridView)root.findViewById(R.id.content);
        drawerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Relies on pacs holding the adapter's entries in grid order.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
            	// the "parent" entry opens the settings screen
            	if(pacs[position].name.equals("parent") )
            	{
            		Intent i = new Intent(getActivity(), com.melvalia.menhaji.Settings.class);
            		startActivity(i);
            	}
            	else{
            		// This is null when the package has no launch intent, e.g. when it is not
            		// installed.
            		Intent x =  pm.getLaunchIntentForPackage(pacs[position].name);
                  	if(x!=null)
                  	startActivity(x);
                  	else
                  	Toast.makeText(getActivity(), "يرجى تحميل التطبيق من شاشة التحكم", Toast.LENGTH_SHORT).show();
            	}
            }
        });
        drawerGrid.setAdapter(dAdapter);
        return root;
    }

}
