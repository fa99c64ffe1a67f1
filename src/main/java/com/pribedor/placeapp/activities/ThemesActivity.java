/*
 * Hosts a ThemesFragment for one theme category passed in the intent, with the category title in
 * the nav bar. initComponents reads the category and finishes with a toast if it is missing.
 * Otherwise it configures the fragment with MODE_LOAD_ONCE and hands it to setNewPage. Every exit
 * goes through the overridden finish, which adds the slide transition.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.fragments.themes.ThemesFragment;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

public class ThemesActivity extends BaseActivity {
    public static final String KEY_THEME_CATEGORY_ITEM = "_category_item";
    /**
     * This class's own field, filled in initComponents before showNavBtnLeft reads the back logo
     * config from it.
     */
    private ConfigsDataHelper mTAConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_store;
    }

    @Override
    protected void initComponents() {
        mTAConfigs = ConfigsDataHelper.getInstance(this);
        // Null when the extra is absent or was put under another key, a case the branch below
        // handles.
        ThemeCategory curThemeCategory = getIntent().getParcelableExtra(
                KEY_THEME_CATEGORY_ITEM);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // finish() does not end this method, so the else branch is what keeps the fragment from
        // being created on bad input.
        if (curThemeCategory == null) {
            MessageManager.showToast(this, "Wrong input, please try again!");
            finish();
        } else {
            setNavTitle(curThemeCategory.getTitle());
            // Add ThemesFragment
            ThemesFragment themesFragment = new ThemesFragment();
            themesFragment.setCurThemeCategory(curThemeCategory);
            themesFragment.setMode(ThemesFragment.MODE_LOAD_ONCE);
            setNewPage(themesFragment);
        }
    }

    @Override
    protected void addListener() {

    }

    /**
     * On back
     *
     * @param v
     */
    public void onBack(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Overriding finish rather than onBack puts the transition on every close path, including
        // the invalid-input exit in initComponents.
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
