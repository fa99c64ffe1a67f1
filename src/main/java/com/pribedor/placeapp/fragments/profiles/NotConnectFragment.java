/*
 * Shows the two entry buttons for a user who is not signed in, styles them from the translation
 * and config stores, and opens the profile screen in one of two modes. A tap starts
 * ProfileActivity for a result. When it comes back with RESULT_OK, the dashboard host is told
 * which section to show, based on its current menu id. The buttons are looked up in initComponents
 * and used by addListener and onClick, so initComponents must run before either.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.ProfileActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

/**
 * Lint's NewApi check is silenced for the class because setBackground is called, which the code
 * only does behind the SDK_INT check in addListener.
 */
@SuppressLint("NewApi")
public class NotConnectFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Both button fields stay null until initComponents runs; onClick tells the buttons apart by
     * reference against these fields.
     */
    private Button mBtnAlreadyRegister;
    private Button mBtnNew;
    /**
     * The helpers are obtained through getInstance in addListener and supply the button labels and
     * color values.
     */
    private TranslationsDataHelper mTATranslations;
    private ConfigsDataHelper mTAConfigs;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base implementation's return value is discarded; this fragment always returns its
        // own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching it here as well would add it twice.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnAlreadyRegister) {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            // The "_fragment" value 0 goes with request code 1 on this path; the new-user branch
            // below sends 1 with request code 2, and onActivityResult matches the reply by that
            // code.
            intent.putExtra("_fragment", 0);
            // The cast requires the host activity to be a BaseActivity; any other host throws
            // ClassCastException here.
            intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
            startActivityForResult(intent, 1);
            
        } else if(v == mBtnNew) {
            
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            intent.putExtra("_fragment", 1);
            intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
            startActivityForResult(intent, 2);
        }  
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are handled the same way. On RESULT_OK, menu id 25 leads to
        // showMembership, 24 to showFidelity and any other id to showProfile. Any other result
        // code leaves the screen as it is, and the casts require the host to be a
        // DashboardFragmentActivity.
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                if(((DashboardFragmentActivity) getActivity()).getCurrentMenuId() == 25) {
                    ((DashboardFragmentActivity) getActivity()).showMembership();
                    
                } else if(((DashboardFragmentActivity) getActivity()).getCurrentMenuId() == 24) {
                    ((DashboardFragmentActivity) getActivity()).showFidelity();
                    
                } else {
                    ((DashboardFragmentActivity) getActivity()).showProfile();
                }
            }
        } else if(requestCode == 2) {
            if(resultCode == Activity.RESULT_OK) {
                if(((DashboardFragmentActivity) getActivity()).getCurrentMenuId() == 25) {
                    ((DashboardFragmentActivity) getActivity()).showMembership();
                    
                } else if(((DashboardFragmentActivity) getActivity()).getCurrentMenuId() == 24) {
                    ((DashboardFragmentActivity) getActivity()).showFidelity();
                    
                } else {
                    ((DashboardFragmentActivity) getActivity()).showProfile();
                }
            }
        }
        
    }

    @Override
    protected void initComponents() {
        
        mBtnAlreadyRegister = (Button) getView().findViewById(R.id.btn_already_registered);
        mBtnNew = (Button) getView().findViewById(R.id.btn_new);
    }

    @Override
    protected void addListener() {
        // The helpers are fetched here, not in initComponents, so the labels and colors below are
        // applied in this method.
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        
        // The layout's own text is passed as the fallback, so a missing translation keeps the
        // label as inflated.
        mBtnAlreadyRegister.setText(mTATranslations.getTranslation("already_register", mBtnAlreadyRegister.getText().toString()).getValue());
        mBtnNew.setText(mTATranslations.getTranslation("new_user", mBtnNew.getText().toString()).getValue());
        
        String colorNav = mTAConfigs.getConfig("color_nav", null);
        String colorActive = mTAConfigs.getConfig("color_active", null);
        // Backgrounds change only when both colors are configured; if either is missing, the
        // layout's background stays.
        if(colorNav != null && colorActive != null) {
            // setBackground exists from API 16 on, and older devices use setBackgroundDrawable
            // instead; each button gets its own drawable instance.
            if(Build.VERSION.SDK_INT >= 16) {
                mBtnAlreadyRegister.setBackground(new IStateListDrawable(colorNav, colorActive));
                mBtnNew.setBackground(new IStateListDrawable(colorNav, colorActive));
            } else {
                mBtnAlreadyRegister.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
                mBtnNew.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
            }
        }
        
        
        String colorNavText = mTAConfigs.getConfig("color_nav_text", null);
        if(colorNavText != null) {
            // The config stores the hex digits without '#', so "FF0000" becomes "#FF0000"; a
            // malformed value makes Color.parseColor throw IllegalArgumentException.
            int intColorNavText = Color.parseColor("#" + colorNavText);
            mBtnAlreadyRegister.setTextColor(intColorNavText);
            mBtnNew.setTextColor(intColorNavText);
        }
        
        // Both buttons share this fragment as their listener, and onClick picks the branch by
        // comparing the clicked view.
        mBtnAlreadyRegister.setOnClickListener(this);
        mBtnNew.setOnClickListener(this);
    }

}
