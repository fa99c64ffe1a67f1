/*
 * Entry screen of the media section with two actions: add a media item or search. initComponents
 * sets translated labels with French fallbacks, shows the menu button and the activity's
 * background image, and loads the configured logo. onDestroyView turns the background image off
 * again, so the two calls bracket the lifetime of this screen's view.
 */
package com.pribedor.placeapp.fragments.crm.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    public static HomeFragment newInstance(){

        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_crm_ads_home, container, false);

        return root;
    }

    @Override
    protected void addListener() {
        // Both buttons go to the single onClick below, which branches on the view id.
        getView().findViewById(R.id.btn_add).setOnClickListener(this);
        getView().findViewById(R.id.btn_search).setOnClickListener(this);
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).setNavTitle(
                TranslationsDataHelper.getInstance(getActivity())
                        .getTranslation("home", "Accueil")
                        .getValue()
        );

        (((CRMMainActivity)getActivity())).showMenuButton();
        ((TextView)getView().findViewById(R.id.tv_btn_add)).setText(
                TranslationsDataHelper.getInstance(getActivity())
                        .getTranslation("add_ads", "Déposer une annonce")
                        .getValue()
        );
        ((TextView) getView().findViewById(R.id.tv_btn_search)).setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("search_adds", "Rechercher une annonce")
                .getValue());

        ImageView imvLogo = (ImageView)getView().findViewById(R.id.imv_logo);
        String CRMLogo = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(CRMLogo)){
            // Unlike the other media screens, no placeholder is set, so the layout's image stays
            // while the logo loads and the bundled logo replaces it only on error.
            Picasso.with(getActivity()).load(CRMLogo)
                    .error(R.drawable.logo_crm_ads).into(imvLogo);
        }

        (((CRMMainActivity)getActivity())).showBackgroundImage(true);
        getView().findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        (((CRMMainActivity)getActivity())).showBackgroundImage(false);

        // The background image is switched off before the superclass tears down the view, undoing
        // the showBackgroundImage(true) call in initComponents.
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Adding pushes AddMediaFragment with a null argument and slide animations on top of
            // this screen, so back returns here.
            case R.id.btn_add :
                ((CRMMainActivity)getActivity()).addFragment(
                        AddMediaFragment.newInstance(null),
                        R.id.frame_main, R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out
                );
            break;
            // Search uses replaceFragment with no animations, so this screen does not stay
            // underneath it.
            case R.id.btn_search :
                ((CRMMainActivity)getActivity()).replaceFragment(new SearchFragment(), R.id.frame_main);
            break;
        }
    }
}
