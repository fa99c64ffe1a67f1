package com.pribedor.placeapp.activities.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListView;

import com.pribedor.placeapp.adapters.NavigationMenuAdapter;
import com.stopebolawhoofficial.R;

/**
 * Base for screens with a navigation menu. Its page switching keeps the back stack as it is.
 */
public abstract class BaseFragmentActivity extends BaseActivity{
    protected NavigationMenuAdapter mNMAdapter;
    protected ListView mLvMenu;



    /**
     * Unlike the parent, this does not pop the back stack. Only the fragment in frame_main is
     * replaced.
     */
    public void setNewPage(Fragment i) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.replace(R.id.frame_main, i, "currentFragment");
            ft.commitAllowingStateLoss();

            if (mFragment != null) {
                ft.remove(mFragment);
            }
            mFragment = i;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
