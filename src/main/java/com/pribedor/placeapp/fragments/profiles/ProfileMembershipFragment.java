/*
 * Shows two membership buttons, one to buy a card and one to view cards, labelled from the
 * translation store and colored from the config store. initComponents looks up and styles the
 * buttons. addListener wires each button to a method that starts the matching activity, so
 * initComponents must run before addListener or the button fields are still null.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pribedor.placeapp.activities.MembershipBuyCardActivity;
import com.pribedor.placeapp.activities.MembershipViewCardsActivity;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

public class ProfileMembershipFragment extends BaseFragment {

    private Button mBtnViewCard;
    private Button mBtnBuyCard;
    private TranslationsDataHelper mTATranslations;
    private ConfigsDataHelper mTAConfigs;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profile_membership, container, false);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        
        mBtnViewCard = (Button) getView().findViewById(R.id.btn_view_card);
        mBtnBuyCard = (Button) getView().findViewById(R.id.btn_buy_card);
        
        // The inflated label is the fallback, so a missing translation leaves the layout text
        // unchanged.
        mBtnBuyCard.setText(mTATranslations.getTranslation("buy_card", mBtnBuyCard.getText().toString()).getValue());
        mBtnViewCard.setText(mTATranslations.getTranslation("view_cards", mBtnViewCard.getText().toString()).getValue());
        
        String colorNavText = mTAConfigs.getConfig("color_nav_text");
        if(colorNavText != null) {
            // The config stores the hex digits without '#'; a malformed value makes
            // Color.parseColor throw IllegalArgumentException.
            int intColorNavText = Color.parseColor("#" + colorNavText);
            mBtnBuyCard.setTextColor(intColorNavText);
            mBtnViewCard.setTextColor(intColorNavText);
        }
        String colorNav = mTAConfigs.getConfig("color_nav", null);
        String colorActive = mTAConfigs.getConfig("color_active", null);
        // Backgrounds change only when both colors are set, and each button gets its own drawable
        // instance.
        if(colorNav != null && colorActive != null) {
            if(Build.VERSION.SDK_INT >= 16) {
                mBtnBuyCard.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
                mBtnViewCard.setBackground(new IStateListDrawable(colorNav, colorActive));
            } else {
                mBtnBuyCard.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
                mBtnViewCard.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
            }
        }
    }

    @Override
    protected void addListener(){
        // Both click handlers only forward to the public methods below.
        mBtnBuyCard.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBuyCard(v);
            }
        });
        
        mBtnViewCard.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onViewCards(v);    
            }
        });
    }
    
    public void onBuyCard(View v) {
        // Started without extras, and no result is expected back.
        Intent intent = new Intent(getActivity(), MembershipBuyCardActivity.class);
        startActivity(intent);
    }
    
    public void onViewCards(View v) {
        Intent intent = new Intent(getActivity(), MembershipViewCardsActivity.class);
        startActivity(intent);
    }
}
