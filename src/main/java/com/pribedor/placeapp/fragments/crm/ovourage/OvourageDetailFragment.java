/*
 * Shows the summary page of one Ovourage and a grid of the actions it offers. initComponents sets
 * the activity title, fills translated label and value pairs, and builds the action menu from the
 * Ovourage's feature flags plus dynamic sections stored for its id. It then sets a notification
 * count on each action from local tables and shows either the picture or the detail block.
 * Choosing an action opens OvouragePagerFragment at that action's position in the menu; the
 * more-info button opens OvourageDetailDialog. The Picasso instance made for the picture is kept
 * until onDestroy shuts it down.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageActionAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageDynamicSectionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvouragePointageRightAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.dialogs.crm.OvourageDetailDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.ScaledImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Détail d'une Ovourage
 * 
 */
public class OvourageDetailFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Target of the picture load, resized to the image once it arrives.
	 */
	ScaledImageView mImageView;
	View mView;
	/**
	 * Formats the begin and end timestamps as zero-padded day and month followed by the four-digit
	 * year.
	 */
	private SimpleDateFormat mDateFormater = new SimpleDateFormat(
			"dd/MM/yyyy");

	Ovourage mData;
	RecyclerView mListAction;
	/**
	 * Kept so the notification counts can be set on its items after it has been attached to the
	 * list.
	 */
	CRMOvourageActionAdapter mAdapter;
	/**
	 * Built on the first picture load and released in onDestroy.
	 */
	Picasso mPicasso;

	/**
	 * Crée une instance pour l'Ovourage donnée. mData rides in the arguments, so a fragment the
	 * system recreates reads it back in onCreate.
	 */
	public static OvourageDetailFragment newInstance(Ovourage ovourage) {
		OvourageDetailFragment fragment = new OvourageDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", ovourage);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the Ovourage that newInstance stored under the "data" key.
		mData = (Ovourage) getArguments().getSerializable("data");
	}
	

	/**
	 * Initialisation des composants
	 * 
	 */
	@Override
	protected void initComponents() {
		
		// Définition du titre de la page
		((CRMMainActivity) getActivity()).setNavTitle(mData.getName());
        ((CRMMainActivity)getActivity()).hideCRMAction();

		// Every lookup in this method goes through mView, so onCreateView must have inflated it
		// first.
		mListAction = (RecyclerView)mView.findViewById(R.id.list_action);
		
		

		((TextView)mView.findViewById(R.id.tv_company_title)).setText
                (TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_company","Company").getValue());
        ((TextView)mView.findViewById(R.id.tv_company)).setText(mData.getCompanyName());

        ((TextView)mView.findViewById(R.id.tv_category_title)).setText
                (TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_category","Catégorie").getValue());
        ((TextView)mView.findViewById(R.id.tv_category)).setText(mData.getCategoryName());

        ((TextView)mView.findViewById(R.id.tv_username_title)).setText
                (TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_responsable","Responsable").getValue());
        ((TextView)mView.findViewById(R.id.tv_username)).setText(mData.getUsername());

        ((TextView)mView.findViewById(R.id.tv_begin_date_title)).setText
                (TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_datebegin","Begin date").getValue());
		((TextView)mView.findViewById(R.id.tv_begin_date)).setText(mDateFormater.format(new Date(mData.getBeginDate())));

        ((TextView)mView.findViewById(R.id.tv_end_date_title)).setText
                (TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_estenddate","Estimated end date").getValue());
		((TextView)mView.findViewById(R.id.tv_end_date)).setText(mDateFormater.format(new Date(mData.getEndDate())));


		// Three columns, scrolling vertically, not reversed; auto-measure lets the grid take the
		// height of its rows.
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3,GridLayoutManager.VERTICAL,false);
        layoutManager.setAutoMeasureEnabled(true);
		mListAction.setLayoutManager(layoutManager);
		
		// Entries are added in a fixed order, one for each flag that is true. The click handler
		// passes on an entry's position rather than its id, so adding, removing or reordering
		// entries changes the position each action opens with.
		List<MenuItem> listMenus = new ArrayList<MenuItem>();
		
		if(mData.isZone())
			listMenus.add(new MenuItem(R.id.menu_ovourage_zone, R.drawable.crm_ovourage_ic_zone,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_zone","Permis feu").getValue()));
        if(mData.isDoc())
            listMenus.add(new MenuItem(R.id.menu_ovourage_doc, R.drawable.crm_ovourage_ic_doc,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_doc","Document").getValue()));
        if(mData.isIntervention())
            listMenus.add(new MenuItem(R.id.menu_ovourage_intevention, R.drawable.crm_ovourage_ic_intervention,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_intervention","Intervention").getValue()));
        if(mData.isMaintenance())
            listMenus.add(new MenuItem(R.id.menu_ovourage_maintenance, R.drawable.crm_ovourage_ic_maintenance,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_maintenance","Maintenance").getValue()));
        if(mData.isMyMaintenance())
            listMenus.add(new MenuItem(R.id.menu_ovourage_my_maintenance, R.drawable.crm_ovourage_ic_my_maintenance,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_mymaintenance","My Maintenance").getValue()));
        if(mData.isPlanifyMaintenance())
            listMenus.add(new MenuItem(R.id.menu_ovourage_planify, R.drawable.crm_ovourage_ic_plainify_maintenance,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_planifymaintenance","Planify Maintenance").getValue()));
        if(mData.isLevee())
            listMenus.add(new MenuItem(R.id.menu_ovourage_levee, R.drawable.crm_ovourage_ic_levee,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_levee","Levée de réserve").getValue()));
        if(mData.isSecurity())
            listMenus.add(new MenuItem(R.id.menu_ovourage_security, R.drawable.crm_ovourage_ic_sercurity,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_security","Security").getValue()));
        if(mData.isConstatTravaux())
            listMenus.add(new MenuItem(R.id.menu_ovourage_constat_travaux, R.drawable.crm_ovourage_ic_constat_travaux,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_constattrav","Constat Work").getValue()));
        if(mData.isContact())
            listMenus.add(new MenuItem(R.id.menu_ovourage_contact, R.drawable.crm_ovourage_ic_contact,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_contact","Contacts").getValue()));
        if(mData.isScanDoc())	
			listMenus.add(new MenuItem(R.id.menu_ovourage_scan_doc, R.drawable.crm_ovourage_ic_scandoc,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_scandoc","Scan Doc").getValue()));
        // Pointage needs both the flag and a pointage right stored for this Ovourage id; the flag
        // alone does not add it.
        if (mData.isPointage() && OvouragePointageRightAdapter.getInstance(IApplication.getInstance()).isExist(mData.getId())) {
            listMenus.add(new MenuItem(R.id.menu_ovourage_pointage, R.drawable.crm_ovourage_ic_pointage,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_pointage","Pointage").getValue()));
        }
        if (mData.isProject()) {
            listMenus.add(new MenuItem(R.id.menu_ovourage_project, R.drawable.crm_ovourage_ic_project,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_project","Project").getValue()));
        }
        if (mData.isBooking()) {
            listMenus.add(new MenuItem(R.id.menu_ovourage_booking, R.drawable.crm_ovourage_ic_booking,TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_booking","Booking").getValue()));
        }
        // Dynamic sections stored for this id come after the fixed entries, so their positions
        // follow the last fixed action shown.
        listMenus.addAll(OvourageDynamicSectionTableAdapter.getInstance(IApplication.getInstance()).getByProjectId(mData.getId()));
		// The tapped position is given to OvouragePagerFragment together with the Ovourage, so the
		// pager opens on that action.
		mListAction.setAdapter(mAdapter = new CRMOvourageActionAdapter(getActivity(), listMenus, new CRMOvourageActionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                ((CRMMainActivity)getActivity()).addFragment(OvouragePagerFragment.newInstance(mData, position), R.id.frame_main,
                        R.anim.trans_right_to_left_in,R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
            }
        }));
		// Nombre de notifications affiché sur chaque action
		for (MenuItem item : mAdapter.getData()){
            // Entries that no branch below matches (my maintenance, planify, contact, scan doc,
            // pointage, project, booking) keep a count of 0.
            int count = 0;
            if(item.getId() == R.id.menu_ovourage_zone) {
                // The zone count adds three sources for type "ZO": for example 2 requests, 1 zone
                // and 0 saved documents give a badge of 3.
                count = RequestTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mData.getId(), "ZO").size()
                        + ZoneTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mData.getId()).size()
                        + DocumentTableAdapter.getInstance(IApplication.getInstance()).getSavedDoc(mData.getId(), "ZO").size();
            } else if (item.getId() == R.id.menu_ovourage_doc) {
                // Documents of type "DO", requests and saved documents are added the same way for
                // the document action.
                count = DocumentTableAdapter.getInstance(IApplication.getInstance()).getByType(mData.getId(), "DO").size()
                        + RequestTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mData.getId(), "DO").size()
                        + DocumentTableAdapter.getInstance(IApplication.getInstance()).getSavedDoc(mData.getId(), "DO").size();
            } else if (item.getId() == R.id.menu_ovourage_intevention) {
                // Each form-based action asks FormSaveTableAdapter for its count under its own
                // two-letter type code.
                count = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getNotificationCount(mData.getId(), "IN");
            } else if (item.getId() == R.id.menu_ovourage_maintenance) {
                count = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getNotificationCount(mData.getId(), "MA");
            }else if (item.getId() == R.id.menu_ovourage_levee) {
                count = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getNotificationCount(mData.getId(), "LE");
            } else if (item.getId() == R.id.menu_ovourage_security) {
                count = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getNotificationCount(mData.getId(), "SE");
            }  else if (item.getId() == R.id.menu_ovourage_constat_travaux) {
                count = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getNotificationCount(mData.getId(), "CO");
            } else if (item.getId() == R.id.menu_ovourage_dynamic) {
                // Dynamic sections also pass their own item id, so each section is counted
                // separately under the "OS" type.
                count = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getNotificationCount(mData.getId(),item.getItemId(), "OS");
            }
            // A zero count is stored as well, which overwrites any earlier count on the item.
            item.setNotifyCount(count );

        }
		// The counts were set after the adapter was attached, so it has to redraw to show them.
		mAdapter.notifyDataSetChanged();

		// With no picture URL the detail block is shown; otherwise the picture replaces it.
		// TextUtils.isEmpty treats null and an empty string the same way.
		if (TextUtils.isEmpty(mData.getPicture())) {
			mView.findViewById(R.id.layout_picture).setVisibility(View.GONE);
			mView.findViewById(R.id.layout_detail).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.layout_picture).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.layout_detail).setVisibility(View.GONE);
            mImageView = (ScaledImageView) mView.findViewById(R.id.imageView);
            // A Picasso instance is built once for this fragment, with a listener that only logs
            // failed loads.
            if (mPicasso == null) {
                Picasso.Builder builder = new Picasso.Builder(getActivity());
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                            Log.d("IMAGE", "Failed");
                    }
                });
                mPicasso = builder.build();
            }
            mPicasso.load(mData.getPicture()).into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Passes the loaded image's intrinsic width and height to setScale; for an 800
                    // by 600 image the view gets 800 and 600.
                    Drawable image = mImageView.getDrawable();
                    mImageView.setScale(image.getIntrinsicWidth(), image.getIntrinsicHeight());
                }

                @Override
                public void onError() {

                }
            });
		}

	}



	@Override
	public void onDestroy() {
		if (mPicasso != null) {
			// Nulling the field after shutdown makes the next initComponents build a new instance
			// instead of using one that has been shut down.
			mPicasso.shutdown();
			mPicasso = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();



	}

    /**
     * Affiche la popup de détail de l'Ovourage
     */
    private void showDetailDialog() {

        // The dialog gets the same Ovourage shown on this page.
        new OvourageDetailDialog(getActivity(), mData).show();
    }

	@Override
	protected void addListener() {
		mView.findViewById(R.id.btn_more_info).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more_info :
			// btn_more_info is the only view registered with this listener in addListener.
			showDetailDialog();
			break;
		}
		
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // As in the maintenance fragment, the view is inflated once and then reused whenever the
        // fragment's view is created again.
        if (mView == null) {
            mView =  inflater.inflate(R.layout.fragment_crm_ovourage_detail, container, false);
        }
        return mView;
    }

}
