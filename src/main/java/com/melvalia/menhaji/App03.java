/*
 * Fragment for a third grid page of app entries. newInstance keeps the adapter, package manager
 * and entry array in static fields shared by every App03, and onCreateView inflates home03, then
 * attaches the click handler and the adapter; this page has no empty-state image. A tap on
 * "parent" opens Settings, and any other tap asks the package manager for that package's launch
 * intent.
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
import android.widget.GridView;
import android.widget.Toast;

public class App03 extends Fragment {

	private static DrawerAdapter dAdapter;
	private static PackageManager pm;
    private static HomeActivity.Pac[] pacs;
    private static Context cont;

    /**
     * Must be called before the fragment's view is created, because onCreateView and the click
     * handler read the static fields it sets.
     */
    public static Fragment newInstance(final Context ctx, DrawerAdapter da, PackageManager pm2, HomeActivity.Pac[] pacs2)
    {
    	pm =pm2;
    	cont = ctx;
    	pacs = pacs2;
    	dAdapter = da;
        return new App03();
    }
    public void showShelf(View view){
       }
    public GridView drawerGrid;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.home03, null);
        
        drawerGrid = (GridView)root.findViewById(R.id.content);

        drawerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
            	
            	// the "parent" entry opens the settings screen
            	if(pacs[position].name.equals("parent") )
            	{
            		Intent i = new Intent(getActivity(), com.melvalia.menhaji.Settings.class);
            		startActivity(i);
            		
            	}
            	else{	
            		// Falls back to a toast when no launch intent exists for the name, e.g. when
            		// the package was removed after the grid was filled.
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
