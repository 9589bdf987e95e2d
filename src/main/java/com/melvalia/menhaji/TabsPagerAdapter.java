/*
 * Supplies the five pages of a swipe view. getItem creates a new fragment for each position from 0
 * to 4, and setPrimaryItem records the fragment the pager last made primary so that callers can
 * reach it through getCurrentFragment.
 */
package com.melvalia.menhaji;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
 
    /**
     * Null until the pager first makes a page primary; it is updated only in setPrimaryItem.
     */
    private Fragment mCurrentFragment;
    
    public Fragment getCurrentFragment(){ 
         return mCurrentFragment;
    } 
    
    @Override
    public Fragment getItem(int index) {

        Fragment fragment = null;
        
        // Positions outside 0 to 4 return null, and getCount keeps the pager within that range.
        switch (index) {
        case 0:
            fragment = new DownloadFragment();
            break;
        case 1:
            fragment = new ApplicationFragment();
          break;
        case 2:
            fragment = new AccountFragment();
            break;
        case 3:
            fragment = new SettPassCodeFragment();
            break;
        case 4:
            fragment = new ContactusFragment();
            break;
        }

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      
        // Compares references, so the field is reassigned only when a different fragment becomes
        // primary.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        
        super.setPrimaryItem(container, position, object);
    }
    
    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 5;
    }
}
