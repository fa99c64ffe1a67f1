/*
 * Start screen of the ads section. It sets the nav title and button labels, shows the activity's
 * menu button and background image, and routes its two buttons to adding or searching ads. The
 * background image is turned on in initComponents and off in onDestroyView, so it is tied to this
 * fragment's view. Whether the add button shows depends on a profile value read from
 * CRMConfigsHelper.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class HomeFragment extends BaseFragment implements View.OnClickListener
{
    public static HomeFragment newInstance()
    {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_ads_home, container, false);
    }

    @Override
    protected void initComponents()
    {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("home", "Accueil").getValue());
        ((CRMMainActivity) getActivity()).showMenuButton();
        ((TextView)getView().findViewById(R.id.tv_btn_add)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("add_ads", "Déposer une annonce").getValue());
        ((TextView)getView().findViewById(R.id.tv_btn_search)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("search_adds", "Rechercher une annonce").getValue());
        // A configured logo URL is loaded with Picasso, using the bundled drawable only as the
        // error image.
        ImageView imvLogo = (ImageView)getView().findViewById(R.id.imv_logo);
        String url = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(url))
            Picasso.with(getActivity()).load(url).error(R.drawable.logo_crm_ads).into(imvLogo);
        ((CRMMainActivity) getActivity()).showBackgroundImage(true);
        // For example, a profile value of 2 shows the add button, while 1 or 0 hides it. INVISIBLE
        // keeps the button's space in the layout, and addListener still attaches its click
        // listener.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).getAnnuaireAnnonceProfile() > 1)
            getView().findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        else
            getView().findViewById(R.id.btn_add).setVisibility(View.INVISIBLE);
    }

    /**
     * Turns off the background image that initComponents turned on, before the view is torn down.
     */
    @Override
    public void onDestroyView()
    {
        ((CRMMainActivity) getActivity()).showBackgroundImage(false);
        super.onDestroyView();
    }

    @Override
    protected void addListener()
    {
        getView().findViewById(R.id.btn_add).setOnClickListener(this);
        getView().findViewById(R.id.btn_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Add opens AddAdsFragment with a null argument on top of this screen, using slide
            // animations. Search replaces this screen with a new SearchFragment.
            case R.id.btn_add:
                ((CRMMainActivity) getActivity()).addFragment(AddAdsFragment.newInstance(null), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_search:
                ((CRMMainActivity) getActivity()).replaceFragment(new SearchFragment(), R.id.frame_main);
                break;
        }
    }
}
