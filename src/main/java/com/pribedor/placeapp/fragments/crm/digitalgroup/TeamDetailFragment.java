/*
 * Shows one team of a digital group as a set of tab pages in a ViewPager. The pages are profile,
 * form responses, graphs, an optional blessure page, notify and alert. A row of menu icons mirrors
 * the pager. Optional PL, SM and HS tabs hide the pager and show a module fragment in a child
 * frame instead. The pager adapter builds the page list once and fills three shared lookups
 * between page positions and menu view ids, which keep the highlighted icon, the title and the
 * current page in step. Pages load their data only once they are shown.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ViewImageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.pribedor.placeapp.dialogs.crm.ProfileInfoDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.profile.BlessureFragment;
import com.pribedor.placeapp.fragments.crm.profile.MyProfileFragment;
import com.pribedor.placeapp.fragments.crm.profile.NotifyFragment;
import com.pribedor.placeapp.fragments.crm.profile.SpecificModuleHSFragment;
import com.pribedor.placeapp.fragments.crm.profile.SpecificModulePLFragment;
import com.pribedor.placeapp.fragments.crm.profile.SpecificModuleSMFragment;
import com.pribedor.placeapp.objects.ImageObject;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated only on the first onCreateView and returned again on later calls, so a recreated
     * view hierarchy keeps the same views and their state.
     */
    View mView;
    ViewPager mPager;
    ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Created only while null, so the page list and the lookups below are filled once for each
     * fragment instance.
     */
    PagerAdapter mAdapter;
    /**
     * The highlighted menu icon, drawn with a white background and the theme tint. Any other icon
     * gets the theme background and a white tint.
     */
    ImageView mSelectedMenu;
    TextView mTvTitle;

    DigitalGroup mGroup;
    OvourageTeam mTeam;

    View mTabPS;
    View mTabSM;
    View mTabHS;
    View mBtnQRCode;
    View mChildFragmentView;

    /**
     * Menu view ids in page order; initComponents highlights the first entry when nothing is
     * selected yet.
     */
    List<Integer> mIds = new ArrayList<>();
    /**
     * Maps a page position to its menu view id. A swipe uses it to find the icon to highlight.
     */
    Map<Integer, Integer> mPagerPos = new HashMap<>();
    /**
     * Maps a menu view id to its page position, used when an icon is tapped. With profile info off
     * and blessure on, the positions are form 0, stat 1, blessure 2, signal 3 and alert 4; with
     * both on, my_profile takes 0 and alert ends at 5.
     */
    Map<Integer, Integer> mPagerPos2 = new HashMap<>();

    private class PagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            // Set before any page receives mTeam, so each page built below gets the group id on
            // the team.
            mTeam.setOvourageId(mGroup.getId());
            // Every page stores the current pos and then post-increments it, so positions stay
            // contiguous whichever optional pages are skipped.
            int pos = 0;
            // Same config check that initComponents uses to show or hide the my_profile icon, so
            // icons and pages always match.
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()) {
                fragments.add(MyProfileFragment.newInstance(mTeam));
                mPagerPos.put(pos, R.id.menu_my_profile);
                mPagerPos2.put(R.id.menu_my_profile, pos++);

                mIds.add(R.id.menu_my_profile);
            }
            fragments.add(FormResponsesFragment.newInstance(mGroup, mTeam));
            mPagerPos.put(pos, R.id.menu_profile_form);
            mPagerPos2.put(R.id.menu_profile_form, pos++);

            mIds.add(R.id.menu_profile_form);

            fragments.add(GraphsFragment.newInstance(mGroup, mTeam));
            mPagerPos.put(pos, R.id.menu_profile_stat);
            mPagerPos2.put(R.id.menu_profile_stat, pos++);

            mIds.add(R.id.menu_profile_stat);
            // Mirrors the blessure icon visibility check in initComponents.
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileBlessure()) {
                // Unlike the other pages, this one gets neither the team nor the group.
                fragments.add(new BlessureFragment());
                mPagerPos.put(pos, R.id.menu_profile_blessure);
                mPagerPos2.put(R.id.menu_profile_blessure, pos++);
                mIds.add(R.id.menu_profile_blessure);
            }

            fragments.add(NotifyFragment.newInstance(mTeam));
            mPagerPos.put(pos, R.id.menu_profile_signal);
            mPagerPos2.put(R.id.menu_profile_signal, pos++);
            mIds.add(R.id.menu_profile_signal);

            fragments.add(AlertFragment.newInstance(mGroup, mTeam));
            mPagerPos.put(pos, R.id.menu_profile_alert);
            mPagerPos2.put(R.id.menu_profile_alert, pos++);

            mIds.add(R.id.menu_profile_alert);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public BaseFragment getItem(int i) {
            return fragments.get(i);
        }

        // The pager reuses a page the system restored; it takes that page's place so loadData
        // and the other calls here reach the page on screen.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            fragments.set(position, (BaseFragment) super.instantiateItem(container, position));
            return fragments.get(position);
        }
    }

    /**
     * Team and group ride in the arguments, so a fragment the system recreates reads them back in
     * onCreate.
     */
    public static TeamDetailFragment newInstance(DigitalGroup group, OvourageTeam team) {
        TeamDetailFragment f = new TeamDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        args.putSerializable("group", group);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be made through newInstance, because both objects are read back only
        // from the arguments here.
        mTeam = (OvourageTeam) getArguments().getSerializable("team");
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).setNavTitle(mTeam.getName());
        ((CRMMainActivity)getActivity()).hideCRMAction();

        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
        mTabPS = getView().findViewById(R.id.tab_ps);
        mTabSM = getView().findViewById(R.id.tab_sm);
        mTabHS = getView().findViewById(R.id.tab_hs);
        mChildFragmentView = getView().findViewById(R.id.frame_child_fragment);
        mBtnQRCode = getView().findViewById(R.id.btn_generate_qrcode);

         // Icon visibility has to follow the same config as the adapter, or a visible icon would
         // point at a page that has no position.
         if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileBlessure()) {
             getView().findViewById(R.id.menu_profile_blessure).setVisibility(View.VISIBLE);
        } else {
             getView().findViewById(R.id.menu_profile_blessure).setVisibility(View.GONE);
        }
        // Contact and message icons have no pages in this screen and are hidden; the alert icon
        // always has one.
        getView().findViewById(R.id.menu_profile_contact).setVisibility(View.GONE);
        getView().findViewById(R.id.menu_profile_message).setVisibility(View.GONE);
        getView().findViewById(R.id.menu_profile_alert).setVisibility(View.VISIBLE);
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()) {
            getView().findViewById(R.id.menu_my_profile).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.menu_my_profile).setVisibility(View.GONE);
        }

        String picture = mTeam.getPicture();
        // With no picture, the default avatar is set. Only a non-empty picture makes the picture
        // layout visible, loads the image through Picasso, and may show the more-info button when
        // profile info is enabled.
        if (TextUtils.isEmpty(picture)) {
            ImageView imageView = (ImageView) getView().findViewById(R.id.imageView);
            imageView.setImageResource(R.drawable.default_avatar);
        } else {
            getView().findViewById(R.id.layout_picture).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) getView().findViewById(R.id.imageView);
            Picasso.with(getActivity()).load(picture).into(imageView);
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()) {
                getView().findViewById(R.id.btn_more_info).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.btn_more_info).setVisibility(View.GONE);
            }
        }

        if (mAdapter == null) {
            mAdapter = new PagerAdapter(getChildFragmentManager());
        }

        // On the first call the first page's icon is selected. Later calls look the remembered
        // icon up again by id, so the field points at a view in the hierarchy now shown.
        if (mSelectedMenu == null) {
            mSelectedMenu = (ImageView) getView().findViewById(mIds.get(0));
        } else {
            mSelectedMenu = (ImageView) getView().findViewById(mSelectedMenu.getId());
        }

        // The activity's page indicator gets the page count and the current page, and
        // onPageSelected keeps it updated.
        mPager.setAdapter(mAdapter);
        ((CRMMainActivity) getActivity()).showIndicatorView(mPager.getAdapter().getCount(),
                mPager.getCurrentItem());

        // Deferred until the pager has laid out and instantiated its pages, so getItem returns the
        // instance that instantiateItem stored. Only that page loads now; others load when a swipe
        // settles.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.getItem(mPager.getCurrentItem()).loadData();
            }
        });

        Set<String> specModuleList = SharedPreferenceHelper.getInstance(IApplication.getInstance()).getSpecificModuleList();
        // A module tab shows only when its code is in the saved module list and its table holds at
        // least one row for this team's id.
        if (specModuleList.contains("PL") &&
                SpecificModulePLTableAdapter.getInstance(IApplication.getInstance()).getCount(String.valueOf(mTeam.getId())) > 0) {
            mTabPS.setVisibility(View.VISIBLE);
        } else {
            mTabPS.setVisibility(View.GONE);
        }
        if (specModuleList.contains("SM") &&
                SpecificModuleSMTableAdapter.getInstance(IApplication.getInstance()).getCount(String.valueOf(mTeam.getId())) > 0) {
            mTabSM.setVisibility(View.VISIBLE);
        } else {
            mTabSM.setVisibility(View.GONE);
        }
        if (specModuleList.contains("HS") &&
                SpecificModuleHSTableAdapter.getInstance(IApplication.getInstance()).getCount(String.valueOf(mTeam.getId())) > 0) {
            mTabHS.setVisibility(View.VISIBLE);
        } else {
            mTabHS.setVisibility(View.GONE);
        }
        // The QR button needs the QP module and a non-empty QR code on the team.
        if (specModuleList.contains("QP") && !TextUtils.isEmpty(mTeam.getQrcode())) {
            mBtnQRCode.setVisibility(View.VISIBLE);
        } else {
            mBtnQRCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (mSelectedMenu != null) {
            // Replays the icon tap, which hides the module frame and shows the pager again, so
            // coming back to this screen always returns to the pager page rather than a module
            // tab.
            mSelectedMenu.performClick();
        }
        // Needs mAdapter, so initComponents must have run before the first resume. The title is
        // set here because a tap on the page already shown does not make the pager fire
        // onPageSelected.
        if (mAdapter.getCount() > 0) {
            showAction(mAdapter.getItem(mPager.getCurrentItem()));
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        ((CRMMainActivity)getActivity()).hideIndicatorView();
        super.onPause();
    }

    private void showDetailDialog() {
        new ProfileInfoDialog(getActivity(), mTeam).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is ignored; the cached mView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_digital_team_detail_pager, container, false);
        }

        return mView;
    }

    private void showAction(Fragment fragment) {
        // Picks the header title from the page's class, using a translation key with built-in
        // fallback text. An unmatched class leaves the title as it is.
        if (fragment instanceof MyProfileFragment) {
            String title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pro", "Profile").getValue();
            mTvTitle.setText(title);
        } else if (fragment instanceof FormResponsesFragment) {
            String title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pfo", "Forms").getValue();
            mTvTitle.setText(title);
        } else if (fragment instanceof GraphsFragment) {
            String title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pst", "Stat").getValue();
            mTvTitle.setText(title);
        } else if (fragment instanceof BlessureFragment) {
            String title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pbl", "Bluessure").getValue();
            mTvTitle.setText(title);
        } else if (fragment instanceof AlertFragment) {
            String title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_alert", "Alert").getValue();
            mTvTitle.setText(title);
        } else if (fragment instanceof NotifyFragment) {
            String title = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pro", "Notify").getValue();
            mTvTitle.setText(title);
        }
    }

    @Override
    protected void addListener() {
        // Drops the listener from any earlier call so repeated calls do not stack listeners on the
        // same pager.
        if (mPageChangeListener != null) {
            mPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            // Becomes true on the first page selection and is never reset. Before that, the idle
            // state loads nothing and the first load comes from the post in initComponents; after
            // it, every return to idle reloads the current page.
            boolean isSelectedPage;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                isSelectedPage = true;
                ((CRMMainActivity)getActivity()).showIndicatorAtPosition(position);

                ((BaseActivity)getActivity()).hideKeyboard();

                // When a menu tap drove the change, mSelectedMenu already is the target icon, so
                // this resets and then highlights that same view again.
                mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                // mPagerPos covers every position the adapter created, so the lookup finds an icon
                // for each page.
                mSelectedMenu = (ImageView) getView().findViewById(mPagerPos.get(position));
                mSelectedMenu.setBackgroundColor(Color.WHITE);
                mSelectedMenu.setColorFilter(
                        getResources().getColor(R.color.crm_ovourage_color), PorterDuff.Mode.SRC_IN);

                showAction(mAdapter.getItem(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Loading waits for the scroll to settle, so pages passed over while swiping do
                // not each load their data.
                if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {
                    mAdapter.getItem(mPager.getCurrentItem()).loadData();
                }
            }
        };
        mPager.addOnPageChangeListener(mPageChangeListener);

        // Shared by every menu icon. It leaves any module tab, moves the highlight to the tapped
        // icon and jumps the pager to the mapped page.
        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildFragmentView.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);

                mTabPS.setSelected(false);
                mTabSM.setSelected(false);
                mTabHS.setSelected(false);
                mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                mSelectedMenu = (ImageView) v;
                mSelectedMenu.setBackgroundColor(Color.WHITE);
                mSelectedMenu.setColorFilter(
                        getResources().getColor(R.color.crm_ovourage_color), PorterDuff.Mode.SRC_IN);

                // The tapped icon's id must be a key in mPagerPos2. The lookup result is unboxed
                // to an int.
                int pagerPos = mPagerPos2.get(mSelectedMenu.getId());
                mPager.setCurrentItem(pagerPos);
            }
        };

        getView().findViewById(R.id.menu_profile_form).setOnClickListener(menuClickListener);
        getView().findViewById(R.id.menu_profile_contact).setOnClickListener(menuClickListener);
        getView().findViewById(R.id.menu_profile_stat).setOnClickListener(menuClickListener);
        getView().findViewById(R.id.menu_profile_message).setOnClickListener(menuClickListener);
        getView().findViewById(R.id.menu_profile_blessure).setOnClickListener(menuClickListener);
        getView().findViewById(R.id.menu_profile_signal).setOnClickListener(menuClickListener);
        getView().findViewById(R.id.menu_profile_alert).setOnClickListener(menuClickListener);
        getView().findViewById(R.id.menu_my_profile).setOnClickListener(menuClickListener);
        // The more-info button and the module and QR views go through this fragment's own onClick,
        // not the menu listener.
        getView().findViewById(R.id.btn_more_info).setOnClickListener(this);

        mTabPS.setOnClickListener(this);
        mTabSM.setOnClickListener(this);
        mTabHS.setOnClickListener(this);
        mBtnQRCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent it;
        // Dispatches on view id. The contact branches build intents from the team's email, phone
        // and mobile fields, and ACTION_DIAL only opens the dialer with the number filled in.
        switch (id) {
            case R.id.btn_more_info:
                showDetailDialog();
                break;
            case R.id.btn_email:
                it = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mTeam.getEmail(), null));
                startActivity(it);
                break;
            case R.id.btn_call:
                it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTeam.getTel()));
                startActivity(it);
                break;
            case R.id.btn_call2:
                it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTeam.getMobile()));
                startActivity(it);
                break;
            case R.id.btn_message:
                it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mTeam.getMobile()));
                startActivity(it);
                break;
            case R.id.btn_generate_qrcode:
                // Written to a fixed file name in the app's external "picture" directory, so each
                // tap overwrites the previous image; 300 is passed as the size argument.
                File f = new File(getActivity().getExternalFilesDir("picture"), "qrcode.jpg");
                try {
                    Utils.generateQRCode(f, mTeam.getQrcode(), 300);
                    ArrayList<ImageObject> lstImgs = new ArrayList<>();
                    ImageObject obj = new ImageObject(f.getPath(), true);
                    lstImgs.add(obj);
                    // The image viewer gets a one-item list and opens at index 0.
                    Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                    intent.putExtra("data", lstImgs);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                } catch (Exception e) {
                    ((BaseActivity)getActivity()).showAlert(e);
                }
                break;
            case R.id.tab_ps:
                // Leaving the pager: the highlighted icon is drawn as unselected but kept in
                // mSelectedMenu, so onResume or a later icon tap can restore it.
                if (mSelectedMenu != null) {
                    mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                    mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
                mTabPS.setSelected(true);
                mTabHS.setSelected(false);
                mTabSM.setSelected(false);

                mChildFragmentView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so the pager keeps its place in the layout while the
                // module frame covers it.
                mPager.setVisibility(View.INVISIBLE);

                mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pl", "PL").getValue());
                // Each tap commits a new module fragment that replaces whatever the frame held,
                // and the header shows the tab's translated title.
                getChildFragmentManager().beginTransaction().replace(R.id.frame_child_fragment,
                        SpecificModulePLFragment.newInstance(mTeam)).commit();
                break;
            case R.id.tab_hs:
                // Same sequence as the PL tab, with the HS tab selected and the HS module
                // fragment.
                if (mSelectedMenu != null) {
                    mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                    mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
                mTabPS.setSelected(false);
                mTabHS.setSelected(true);
                mTabSM.setSelected(false);

                mChildFragmentView.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.INVISIBLE);

                mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_hs", "HS").getValue());
                getChildFragmentManager().beginTransaction().replace(R.id.frame_child_fragment,
                        SpecificModuleHSFragment.newInstance(mTeam)).commit();
                break;
            case R.id.tab_sm:
                // Same sequence as the PL tab, with the SM tab selected and the SM module
                // fragment.
                if (mSelectedMenu != null) {
                    mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                    mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
                mTabPS.setSelected(false);
                mTabSM.setSelected(true);
                mTabHS.setSelected(false);

                mChildFragmentView.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.INVISIBLE);

                mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_sm", "SM").getValue());
                getChildFragmentManager().beginTransaction().replace(R.id.frame_child_fragment,
                        SpecificModuleSMFragment.newInstance(mTeam)).commit();
                break;

        }
    }
}
