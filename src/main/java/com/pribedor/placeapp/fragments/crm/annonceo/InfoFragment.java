/*
 * Shows a practical-info screen inside the CRM main activity, with two tabs: an info panel (intro
 * text, contact email and version) and an FAQ list read from the local FAQ table. initComponents
 * looks up the views, fills them with translated labels and CRM config values, and loads the
 * header logo. addListener then registers the click handlers and fakes a tap on the info tab, so
 * it relies on the fields set in initComponents. One onClick switches tabs or opens an email
 * chooser, and tapping the logo goes back to the home fragment.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMAdsFAQAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ads.AdsFAQTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

/**
 * Every getActivity() cast assumes the host is a CRMMainActivity, which is also a BaseActivity;
 * any other host would throw ClassCastException.
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener {

    private View mLayoutInfo;
    private RecyclerView mList;
    private TextView mTabInfo;
    private TextView mTabFAQ;

    LoadingDialog mLoadingDialog;

    /**
     * Instantiates a new Info fragment.
     */
    public InfoFragment(){}

    /**
     * New instance info fragment.
     *
     * @return the info fragment
     */
    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_crm_ads_info, container, false);
    }

    /**
     * Uses getView(), so it only works after onCreateView has returned the inflated layout.
     */
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).hideMenuButton();

        ((CRMMainActivity) getActivity()).setNavTitle(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                        "info_pratiq",
                        "Infos Pratiques")
                        .getValue());

        ImageView header_img = (ImageView) getView().findViewById(R.id.imv_logo);
        String crmHeaderlogo = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        // With no configured logo URL, the image the layout already declares stays. Otherwise
        // Picasso shows the bundled CRM logo while loading and again if the download fails.
        if (!TextUtils.isEmpty(crmHeaderlogo)) {
            Picasso.with(getActivity()).load(crmHeaderlogo)
                    .placeholder(R.drawable.logo_crm_ads)
                    .error(R.drawable.logo_crm_ads)
                    .into(header_img);
        }

        // The logo acts as a home button, swapping this fragment for a new HomeFragment in the
        // main frame.
        header_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CRMMainActivity)getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
            }
        });

        this.mLoadingDialog = new LoadingDialog(getActivity());
        this.mLoadingDialog.setCancelable(false);

        (getView().findViewById(R.id.layout_content)).setBackgroundColor(((BaseActivity)getActivity()).getColorNav());

        this.mLayoutInfo = getView().findViewById(R.id.layout_info);
        this.mTabInfo = (TextView) getView().findViewById(R.id.tab_info);
        this.mTabFAQ = (TextView) getView().findViewById(R.id.tab_faq);
        this.mList = (RecyclerView) getView().findViewById(R.id.list_faq);

        // With auto-measure on, the list can size itself to its rows inside the scrolling layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        this.mList.setLayoutManager(layoutManager);
        // The FAQ rows are read once, when the view is built, so table changes only appear after
        // the view is recreated.
        CRMAdsFAQAdapter adapter  = new CRMAdsFAQAdapter(getActivity(), AdsFAQTableAdapter.getInstance(IApplication.getInstance()).getAll());
        this.mList.setAdapter(adapter);

        ((TextView) getView().findViewById(R.id.tv_header)).setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                        "info_pratiq",
                        "Infos Pratiques")
                        .getValue());
        // The layout's own tab text is the fallback when no translation exists for the key.
        this.mTabInfo.setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                        "infos",
                        this.mTabInfo.getText().toString())
                        .getValue());
        this.mTabFAQ.setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                        "FAQ",
                        this.mTabFAQ.getText().toString())
                        .getValue());
        ((TextView) getView().findViewById(R.id.tv_intro_header)).setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                        "ads_intro",
                        "Infos")
                        .getValue());
        ((TextView) getView().findViewById(R.id.tv_intro)).setText(
                CRMConfigsHelper.getInstance(IApplication.getInstance()).getDescription());
        ((TextView) getView().findViewById(R.id.tv_contact_header)).setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                        "ads_contact",
                        "Contact")
                        .getValue());
        ((TextView) getView().findViewById(R.id.tv_contact)).setText(
                CRMConfigsHelper.getInstance(IApplication.getInstance()).getEmailContact());
        ((TextView) getView().findViewById(R.id.tv_version_header)).setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                        "app_version",
                        "app_version")
                        .getValue());
        ((TextView) getView().findViewById(R.id.tv_version)).setText(
                "V15.1");
    }

    @Override
    protected void addListener() {
        this.mTabInfo.setOnClickListener(this);
        this.mTabFAQ.setOnClickListener(this);

        // The fake tap runs onClick for tab_info, so the screen opens with the info tab
        // highlighted and the FAQ list hidden. It must come after the listener is set, or the tap
        // would do nothing.
        this.mTabInfo.performClick();

        getView().findViewById(R.id.tv_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The chosen tab gets white text on the accent color, and the other gets dark text on
        // white. The info panel and the FAQ list are never visible at the same time.
        switch (v.getId()) {
            case R.id.tab_info:
                this.mTabFAQ.setTextColor(0xFF5A4E54);
                this.mTabFAQ.setBackgroundColor(Color.WHITE);

                this.mTabInfo.setTextColor(Color.WHITE);
                this.mTabInfo.setBackgroundColor(0xFFEC775C);

                this.mLayoutInfo.setVisibility(View.VISIBLE);
                this.mList.setVisibility(View.GONE);
                break;

            case R.id.tab_faq:
                this.mTabInfo.setTextColor(0xFF5A4E54);
                this.mTabInfo.setBackgroundColor(Color.WHITE);

                this.mTabFAQ.setTextColor(Color.WHITE);
                this.mTabFAQ.setBackgroundColor(0xFFEC775C);

                this.mLayoutInfo.setVisibility(View.GONE);
                this.mList.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_contact:
                try {
                    // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email,
                    // with the configured contact address as recipient. Any exception thrown while
                    // building or starting it is caught and ignored.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto",
                                    CRMConfigsHelper.getInstance(IApplication.getInstance()).getEmailContact(),
                                    null));
                    // The chooser title repeats the address, for example "Email to " followed by
                    // the configured email.
                    getActivity().startActivity(Intent.createChooser(emailIntent, "Email to " + CRMConfigsHelper.getInstance(IApplication.getInstance()).getEmailContact()));
                } catch (Exception e) {}
                break;
        }
    }

}
