/*
 * Hosts the intranet area: a row of icon tabs that swaps one child fragment in a content frame,
 * plus a settings button in the navigation bar. The intranet configuration lives in the static
 * CONFIGS map, which is saved with the instance state, restored in onCreate, read here to choose
 * icons and hide tabs, and read by the contact screen for its colors. An OK result from the
 * settings screen sends the user to the login page; other results are passed to the current child
 * fragment.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.intranet.ConfigActivity;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.Map;

public class IntranetDashboardFragment extends BaseFragment implements View.OnClickListener {

    // Inits

    private IntranetIconsHelper mIconHelper;

    // Res

    private View mSelectedTab;
    /**
     * String settings keyed by names such as "IntraIcon" and "IntraIsContact"; initComponents
     * reads it without a null check, so it has to be filled before the view is set up.
     */
    public static Map<String, String> CONFIGS;

    // Overrides

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so the map survives the process being killed while the fragment is in the
        // background; onCreate reads it back under the same key.
        outState.putSerializable("configs", (Serializable) CONFIGS);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a saved state that carries the key overwrites the static map, so a normal first
        // creation keeps whatever was assigned before.
        if (savedInstanceState != null && savedInstanceState.containsKey("configs")) {
            CONFIGS = (Map<String, String>) savedInstanceState.getSerializable("configs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intranet, container, false);
    }

    @Override
    protected void initComponents() {
        mIconHelper = IntranetIconsHelper.getInstance(CONFIGS.get("IntraIcon"));
        ((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.ic_setting_nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 5001 is matched in onActivityResult.
                startActivityForResult(new Intent(getActivity(), ConfigActivity.class), 5001);
            }
        });
        // A tab is shown only when its flag is exactly the string "true"; a missing key hides it
        // too.
        if (!"true".equals(CONFIGS.get("IntraIsContact"))) {
            getView().findViewById(R.id.tab_contact).setVisibility(View.GONE);
        }
        if (!"true".equals(CONFIGS.get("IntraIsMessage"))) {
            getView().findViewById(R.id.tab_message).setVisibility(View.GONE);
        }
        if (!"true".equals(CONFIGS.get("IntraIsEvent"))) {
            getView().findViewById(R.id.tab_event).setVisibility(View.GONE);
        }
        ((ImageView) getView().findViewById(R.id.tab_home)).setImageResource(mIconHelper.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_HOME));
        ((ImageView) getView().findViewById(R.id.tab_message)).setImageResource(mIconHelper.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_MESSAGE));
        ((ImageView) getView().findViewById(R.id.tab_event)).setImageResource(mIconHelper.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_EVENT));
        ((ImageView) getView().findViewById(R.id.tab_group)).setImageResource(mIconHelper.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_GROUP));
        ((ImageView) getView().findViewById(R.id.tab_contact)).setImageResource(mIconHelper.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_CONTACT));
    }

    @Override
    protected void addListener() {

        // Tabs hidden above still get listeners but cannot be clicked while gone.
        getView().findViewById(R.id.tab_home).setOnClickListener(this);
        getView().findViewById(R.id.tab_message).setOnClickListener(this);
        getView().findViewById(R.id.tab_event).setOnClickListener(this);
        getView().findViewById(R.id.tab_group).setOnClickListener(this);
        getView().findViewById(R.id.tab_contact).setOnClickListener(this);

        // The Home tab is opened first by simulating its click, which selects it and loads the
        // home fragment.
        getView().findViewById(R.id.tab_home).performClick();
    }

    /**
     * Each tab clears the previous selection, marks itself selected and replaces the content frame
     * with a new child fragment; clicking the tab that is already selected does nothing, except
     * for the Event tab.
     */
    @Override
    public void onClick(View v) {
        Fragment fragment;
        switch (v.getId()) {
            case R.id.tab_contact:
                if (mSelectedTab != v) {
                    if (mSelectedTab != null) {
                        mSelectedTab.setSelected(false);
                    }
                    mSelectedTab = v;
                    mSelectedTab.setSelected(true);
                    getChildFragmentManager().beginTransaction().replace(R.id.frm_intranet_content, new IntranetContactFragment()).commit();
                }
                break;
            case R.id.tab_event:
                fragment = getChildFragmentManager().findFragmentById(R.id.frm_intranet_content);
                // A repeat click on Event while the event screen is showing toggles its calendar
                // mode and swaps the icon to match the new mode.
                if (fragment instanceof IntranetEventFragment) {
                    IntranetEventFragment eventFragment = (IntranetEventFragment) fragment;
                    eventFragment.setIsShowCalendar(!eventFragment.isShowCalendar());
                    if (!eventFragment.isShowCalendar()) {
                        ((ImageView) v).setImageResource(mIconHelper.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_EVENT));
                    } else {
                        ((ImageView) v).setImageResource(mIconHelper.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_EVENT_CALENDAR));
                    }
                } else {
                    if (mSelectedTab != null) {
                        mSelectedTab.setSelected(false);
                    }
                    // Arriving from another tab resets the icon to the plain event icon and loads
                    // a new event fragment.
                    mSelectedTab = v;
                    ((ImageView) mSelectedTab).setImageResource(mIconHelper.getIcon(IntranetIconsHelper.IntranetIcon.INTRANET_EVENT));
                    mSelectedTab.setSelected(true);
                    getChildFragmentManager().beginTransaction().replace(R.id.frm_intranet_content, new IntranetEventFragment()).commit();
                }
                break;
            case R.id.tab_group:
                if (mSelectedTab != v) {
                    if (mSelectedTab != null) {
                        mSelectedTab.setSelected(false);
                    }
                    mSelectedTab = v;
                    mSelectedTab.setSelected(true);
                    getChildFragmentManager().beginTransaction().replace(R.id.frm_intranet_content, new IntranetGroupFragment()).commit();
                }
                break;
            case R.id.tab_home:
                if (mSelectedTab != v) {
                    if (mSelectedTab != null) {
                        mSelectedTab.setSelected(false);
                    }
                    mSelectedTab = v;
                    mSelectedTab.setSelected(true);
                    getChildFragmentManager().beginTransaction().replace(R.id.frm_intranet_content, new IntranetHomeFragment()).commit();
                }
                break;
            case R.id.tab_message:
                if (mSelectedTab != v) {
                    if (mSelectedTab != null) {
                        mSelectedTab.setSelected(false);
                    }
                    mSelectedTab = v;
                    mSelectedTab.setSelected(true);
                    getChildFragmentManager().beginTransaction().replace(R.id.frm_intranet_content, new IntranetMessageFragment()).commit();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the settings screen removes the settings button and leaves the
        // intranet for the login page; any other result is forwarded to the fragment in the
        // content frame, if there is one.
        if (resultCode == Activity.RESULT_OK && requestCode == 5001) {
            ((BaseActivity) getActivity()).hideNavBtnRight();
            ((BaseFragmentActivity) getActivity()).setNewPage(new LoginFragment());
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frm_intranet_content);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
