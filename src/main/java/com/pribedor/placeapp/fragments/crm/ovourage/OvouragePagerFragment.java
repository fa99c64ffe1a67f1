/*
 * Shows one Ovourage record as a header with a picture, a horizontal tab menu and a swipeable
 * pager of child screens. It also keeps the host CRMMainActivity's title, action button and page
 * indicator in step with the visible page. The record's flags and two database lookups decide
 * which tabs exist. initMenu and PagerAdapter test them in the same order and both add the
 * record's dynamic sections last, so menu index i and page index i name the same screen. Tapping a
 * menu item moves the pager; selecting a page updates the menu highlight and, through showAction,
 * the header title and icon, and the page's loadData runs once scrolling settles.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.pribedor.placeapp.adapters.crm.CRMOvourageSmallMenuAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageDynamicSectionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvouragePointageRightAdapter;
import com.pribedor.placeapp.dialogs.crm.OvourageDetailDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The view and the pager adapter outlive a single view creation: onCreateView reuses mView and
 * initComponents builds mAdapter only when it is null, so the page list made the first time is the
 * one used afterwards.
 */
public class OvouragePagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Record read from the arguments; its flags choose the tabs and its id keys the pointage right
     * and dynamic section lookups.
     */
    private Ovourage mData;
    private RecyclerView mListMenu;
    private CRMOvourageSmallMenuAdapter mMenuAdapter;
    private ViewPager mPager;
    private PagerAdapter mAdapter;
    /**
     * Index of the tab to open first; the pager, menu highlight and menu scroll all start there.
     * ViewPager clamps a value past the last page to the last page.
     */
    private int position;
    private TextView mTvTitle;
    /**
     * Inflated once and returned again if onCreateView runs a second time for this instance.
     */
    private View mView;
    /**
     * Header icon that showAction fills for the current page, either with a shadowed resource
     * bitmap or through Picasso.
     */
    private ImageView mImgIcon;

    /**
     * The data and start tab ride in the arguments, so a fragment the system recreates reads them
     * back in onCreate.
     */
    public static OvouragePagerFragment newInstance(Ovourage data, int position) {
        OvouragePagerFragment f = new OvouragePagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the values newInstance stored; a fragment made without those arguments fails here
        // because getArguments then returns null.
        mData = (Ovourage) getArguments().getSerializable("data");
        position = getArguments().getInt("position");
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(mData.getName());
        // These lookups use mView, so onCreateView must have inflated it before this method runs.
        mListMenu = (RecyclerView) mView.findViewById(R.id.list_menu);
        mPager = (ViewPager) mView.findViewById(R.id.pager);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_header);
        final ImageView img = (ImageView) mView.findViewById(R.id.imageView);
        if (!TextUtils.isEmpty(mData.getPicture())) {
            // The load is posted to the image view's queue so Picasso starts once the view is
            // attached; with an empty picture the view keeps what it already shows.
            img.post(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(getActivity()).load(mData.getPicture()).into(img);
                }
            });
        }
        mImgIcon = (ImageView) mView.findViewById(R.id.header_icon);
        mListMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // initMenu creates mMenuAdapter, so it must come before setSelectedPosition.
        initMenu();
        mMenuAdapter.setSelectedPosition(position);
        // An adapter kept from an earlier view is reused, so the same page list is not rebuilt.
        if (mAdapter == null) {
            mAdapter = new PagerAdapter(getChildFragmentManager());
        }
        mPager.setAdapter(mAdapter);
        // Passing false jumps straight to the start tab without a scroll animation.
        mPager.setCurrentItem(position, false);
        // The listener is added after setCurrentItem, so onPageSelected never fires for the start
        // page. This posted runnable is therefore the only thing that loads it and sets the header
        // and action until the user moves. It runs later on the UI thread, after the pager has its
        // adapter and start page.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                // Guards a record with no flags and no sections, where getItem would throw on the
                // empty list.
                if (mAdapter.getCount() > 0) {
                    mAdapter.getItem(mPager.getCurrentItem()).loadData();
                    mListMenu.scrollToPosition(position);
                    showAction(mAdapter.getItem(mPager.getCurrentItem()));
                }
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set by the first selection and never cleared, so from then on every return to idle
            // reloads the current page, even after a drag that snaps back to the same page.
            boolean isSelectedPage;

            // Moves the activity's dot indicator, action button, header, menu highlight and menu
            // scroll to the new page and hides the keyboard; the data load waits for the scroll to
            // settle.
            @Override
            public void onPageSelected(int position) {
                isSelectedPage = true;
                ((CRMMainActivity) getActivity()).showIndicatorAtPosition(position);
                showAction(mAdapter.getItem(position));
                ((BaseActivity) getActivity()).hideKeyboard();
                mMenuAdapter.setSelectedPosition(position);
                mListMenu.scrollToPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Loading here rather than in onPageSelected waits until the swipe animation has
                // finished.
                if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {
                    mAdapter.getItem(mPager.getCurrentItem()).loadData();
                }
            }
        });
    }

    /**
     * Moves, with animation, to the first MyMaintenanceFragment page; nothing happens when the
     * record has no such tab.
     */
    public void gotoMyMaintenance() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i) instanceof MyMaintenanceFragment) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Shows the activity's indicator sized to the tab count at the current page; onPause hides it,
     * so the indicator is tied to this fragment only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((CRMMainActivity) getActivity()).showIndicatorView(mAdapter.getCount(), mPager.getCurrentItem());
    }

    /**
     * Builds the tabs in the exact order PagerAdapter builds its pages; a tab added, removed or
     * moved here must change there too, or tapping it opens a different page. Example: with only
     * the doc, maintenance and booking flags and two dynamic sections, both lists hold five
     * entries: Document at 0, Maintenance at 1, Booking at 2, then the sections at 3 and 4.
     */
    private void initMenu() {
        List<MenuItem> items = new ArrayList<>();
        if (mData.isZone())
            items.add(new MenuItem(R.id.menu_ovourage_zone, R.drawable.crm_ovourage_ic_zone, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_zone", "Permis feu").getValue()));
        if (mData.isDoc())
            items.add(new MenuItem(R.id.menu_ovourage_doc, R.drawable.crm_ovourage_ic_doc, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_doc", "Document").getValue()));
        if (mData.isIntervention())
            items.add(new MenuItem(R.id.menu_ovourage_intevention, R.drawable.crm_ovourage_ic_intervention, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_intervention", "Intervention").getValue()));
        if (mData.isMaintenance())
            items.add(new MenuItem(R.id.menu_ovourage_maintenance, R.drawable.crm_ovourage_ic_maintenance, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_maintenance", "Maintenance").getValue()));
        if (mData.isMyMaintenance())
            items.add(new MenuItem(R.id.menu_ovourage_my_maintenance, R.drawable.crm_ovourage_ic_my_maintenance, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_maintenance", "Maintenance").getValue()));
        if (mData.isPlanifyMaintenance())
            items.add(new MenuItem(R.id.menu_ovourage_planify, R.drawable.crm_ovourage_ic_plainify_maintenance, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_planifymaintenance", "Planify Maintenance").getValue()));
        if (mData.isLevee())
            items.add(new MenuItem(R.id.menu_ovourage_levee, R.drawable.crm_ovourage_ic_levee, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_levee", "Levée de réserve").getValue()));
        if (mData.isSecurity())
            items.add(new MenuItem(R.id.menu_ovourage_security, R.drawable.crm_ovourage_ic_sercurity, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_security", "Security").getValue()));
        if (mData.isConstatTravaux())
            items.add(new MenuItem(R.id.menu_ovourage_constat_travaux, R.drawable.crm_ovourage_ic_constat_travaux, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_constattrav", "Constat Work").getValue()));
        if (mData.isContact())
            items.add(new MenuItem(R.id.menu_ovourage_contact, R.drawable.crm_ovourage_ic_contact, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_contact", "Contacts").getValue()));
        if (mData.isScanDoc())
            items.add(new MenuItem(R.id.menu_ovourage_scan_doc, R.drawable.crm_ovourage_ic_scandoc, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_scandoc", "Scan Doc").getValue()));
        // The pointage tab needs both the record flag and a stored right for this record's id;
        // PagerAdapter repeats the same test.
        if (mData.isPointage() && OvouragePointageRightAdapter.getInstance(IApplication.getInstance()).isExist(mData.getId())) {
            items.add(new MenuItem(R.id.menu_ovourage_pointage, R.drawable.crm_ovourage_ic_pointage, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_pointage", "Pointage").getValue()));
        }
        if (mData.isProject()) {
            items.add(new MenuItem(R.id.menu_ovourage_project, R.drawable.crm_ovourage_ic_project, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_project", "Project").getValue()));
        }
        if (mData.isBooking()) {
            items.add(new MenuItem(R.id.menu_ovourage_booking, R.drawable.crm_ovourage_ic_booking, TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_booking", "Booking").getValue()));
        }
        // Dynamic sections come from the database by record id and go last, after every fixed tab.
        List<MenuItem> listSections = OvourageDynamicSectionTableAdapter.getInstance(IApplication.getInstance()).getByProjectId(mData.getId());
        items.addAll(listSections);
        // The clicked position is used directly as the pager index, which relies on the shared
        // order.
        mMenuAdapter = new CRMOvourageSmallMenuAdapter(getActivity(), items, new CRMOvourageSmallMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                mPager.setCurrentItem(position);
            }
        });
        mListMenu.setAdapter(mMenuAdapter);
    }

    /**
     * Picks a branch by the page's class; each branch sets the activity's action for that page,
     * the header title and the header icon. A page of no listed class leaves the header and action
     * as they were.
     */
    private void showAction(Fragment fragment) {
        if (fragment instanceof DocsFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageDoc(mData);
            showIcon(R.drawable.crm_ouvourage_ic_doc_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_doc", "DOCUMENTS").getValue());
        } else if (fragment instanceof ZonesFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageZone(mData);
            showIcon(R.drawable.crm_ouvourage_ic_zone_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_zone", "Permis feu").getValue());
        } else if (fragment instanceof InterventionFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageForm(mData, "IN");
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_intervention", "Intervention").getValue());
            showIcon(R.drawable.crm_ouvourage_ic_intervention_white);
        } else if (fragment instanceof MainternanceFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageForm(mData, "MA");
            showIcon(R.drawable.crm_ouvourage_ic_maintenance_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_maintenance", "Mantenance").getValue());
        } else if (fragment instanceof MyMaintenanceFragment) {
            ((CRMMainActivity) getActivity()).hideCRMAction();
            showIcon(R.drawable.crm_ovourage_ic_my_maintenance_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_mymaintenance", "My Maintenance").getValue());
        } else if (fragment instanceof PlanifyMainternanceFragment) {
            ((CRMMainActivity) getActivity()).hideCRMAction();
            showIcon(R.drawable.crm_ovourage_ic_plainify_maintenance_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_planifymaintenance", "Planify Maintenance").getValue());
        } else if (fragment instanceof LeveeFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageForm(mData, "LE");
            showIcon(R.drawable.crm_ouvourage_ic_levee_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_levee", "Levée de réserve").getValue());
        } else if (fragment instanceof SecurityFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageForm(mData, "SE");
            showIcon(R.drawable.crm_ouvourage_ic_security_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_security", "Security").getValue());
        } else if (fragment instanceof ConstatTravauxFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageForm(mData, "CO");
            showIcon(R.drawable.crm_ovourage_ic_constat_travaux_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_constattrav", "Constat Work").getValue());
        } else if (fragment instanceof ContactFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageForm(mData, "CO");
            showIcon(R.drawable.crm_ovourage_ic_constat_travaux_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_contact", "Contacts").getValue());
        } else if (fragment instanceof ScanDocFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionOvourageScanDoc(mData);
            showIcon(R.drawable.crm_ovourage_ic_scandoc_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_scandoc", "Scan Doc").getValue());
        } else if (fragment instanceof ProjectFragment) {
            ((CRMMainActivity) getActivity()).showCRMAction(R.drawable.crm_ovourage_btn_add, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add button opens AddTaskFragment for this record, with null as its
                    // second argument, in the main frame with slide animations.
                    Fragment fragment = AddTaskFragment.newInstance(mData, null);
                    ((BaseActivity) getActivity()).addFragment(fragment, R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            });
            showIcon(R.drawable.crm_ovourage_ic_project_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_project", "Project").getValue());
        } else if (fragment instanceof PointageFragment) {
            ((CRMMainActivity) getActivity()).hideCRMAction();
            showIcon(R.drawable.crm_ovourage_ic_pointage_white);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_pointage", "Pointage").getValue());
        } else if (fragment instanceof DynamicFragment) {
            // A dynamic page carries its section item, which supplies the title, the logo Picasso
            // loads, and the item id sent along with the OS code.
            MenuItem data = ((DynamicFragment) fragment).getSection();
            ((CRMMainActivity) getActivity()).showCRMActionOvourageForm(mData, "OS", data.getItemId());
            mTvTitle.setText(data.getTitle());
            Picasso.with(getActivity()).load(data.getLogo()).into(mImgIcon);
            // SRC_IN keeps the logo's shape and paints every visible pixel white.
            mImgIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (fragment instanceof BookingFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionAddBooking(mData);
            mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_booking", "Booking").getValue());
            Picasso.with(getActivity()).load(R.drawable.crm_ovourage_ic_booking).into(mImgIcon);
            mImgIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Draws the resource with a black shadow through Utils.createImageWithShadow, so these icons
     * differ from the Picasso-loaded ones used for dynamic and booking pages.
     */
    private void showIcon(int resId) {
        try {
            Bitmap myLogo = BitmapFactory.decodeResource(getResources(), resId);
            Bitmap newLogo = Utils.createImageWithShadow(myLogo, myLogo.getHeight(), myLogo.getWidth(), Color.BLACK, 1, 1.0f, 1.0f);
            mImgIcon.setImageBitmap(newLogo);
        } catch (OutOfMemoryError e) {
            // keep the current icon when memory runs short
        }
    }

    /**
     * Hides the indicator that onResume showed, so another screen in the activity does not keep
     * this pager's dots.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((CRMMainActivity) getActivity()).hideIndicatorView();
    }

    /**
     * Opens the detail dialog for mData; reached only from onClick.
     */
    private void showDetailDialog() {
        OvourageDetailDialog dialog = new OvourageDetailDialog(getActivity(), mData);
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returning the cached view on a later call keeps its pager and menu. attachToRoot is
        // false because the fragment manager attaches the returned view itself.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_ovourage_pager, container, false);
        }
        return mView;
    }

    @Override
    public void onClick(View view) {
        // Only btn_more_info is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_more_info:
                showDetailDialog();
                break;
        }
    }

    /**
     * Holds every page instance in a list made once in the constructor; getItem indexes that list
     * instead of creating fragments, so the list's size is the page count.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> fragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            // Same tests and order as initMenu, so page i matches menu item i.
            if (mData.isZone())
                fragments.add(ZonesFragment.newInstance(mData));
            if (mData.isDoc())
                fragments.add(DocsFragment.newInstance(mData));
            if (mData.isIntervention())
                fragments.add(InterventionFragment.newInstance(mData));
            if (mData.isMaintenance())
                fragments.add(MainternanceFragment.newInstance(mData));
            if (mData.isMyMaintenance())
                fragments.add(MyMaintenanceFragment.newInstance(mData));
            if (mData.isPlanifyMaintenance())
                fragments.add(PlanifyMainternanceFragment.newInstance(mData));
            if (mData.isLevee())
                fragments.add(LeveeFragment.newInstance(mData));
            if (mData.isSecurity())
                fragments.add(SecurityFragment.newInstance(mData));
            if (mData.isConstatTravaux())
                fragments.add(ConstatTravauxFragment.newInstance(mData));
            if (mData.isContact())
                fragments.add(ContactFragment.newInstance(mData));
            if (mData.isScanDoc())
                fragments.add(ScanDocFragment.newInstance(mData));
            // Same two-part test as the menu's pointage tab; if the right changes between the two
            // lookups, the menu and pages no longer line up.
            if (mData.isPointage() && OvouragePointageRightAdapter.getInstance(IApplication.getInstance()).isExist(mData.getId())) {
                fragments.add(PointageFragment.newInstance(mData));
            }
            if (mData.isProject()) {
                fragments.add(ProjectFragment.newInstance(mData));
            }
            if (mData.isBooking()) {
                fragments.add(BookingFragment.newInstance(mData));
            }
            List<MenuItem> listSections = OvourageDynamicSectionTableAdapter.getInstance(IApplication.getInstance()).getByProjectId(mData.getId());
            // One DynamicFragment per section, in the order the lookup returned them, matching the
            // menu items added from the same lookup.
            for (MenuItem section : listSections) {
                fragments.add(DynamicFragment.newInstance(mData, section));
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        // The pager reuses a page the system restored; it takes that page's place so loadData
        // and the other calls here reach the page on screen.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment FragmentPagerAdapter finds by tag in the child manager,
            // or the one getItem gives when none is found.
            fragments.set(position, (BaseFragment) super.instantiateItem(container, position));
            return fragments.get(position);
        }
    }
}
