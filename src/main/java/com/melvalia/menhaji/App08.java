package com.melvalia.menhaji;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

/**
 * Binds the adapter to a grid and sets no click handling.
 */
public class App08 extends Fragment {

	private static DrawerAdapter dAdapter;
	private static PackageManager pm;
    private static HomeActivity.Pac[] pacs;
    private static Context cont;
    private Button btnClass;

    /**
     * Sets static fields shared by all App08 instances, so each call replaces the earlier values.
     * Must run before onCreateView.
     */
    public static Fragment newInstance(final Context ctx, DrawerAdapter da, PackageManager pm2, HomeActivity.Pac[] pacs2)
    {
    	pm =pm2;
    	cont = ctx;
    	pacs = pacs2;
    	dAdapter = da;
        App08 f = new App08();
        return f;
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
        drawerGrid.setAdapter(dAdapter);
        return root;
    }

}
