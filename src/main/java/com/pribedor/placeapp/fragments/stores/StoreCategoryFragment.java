/*
 * Shows the categories of the store held in DashboardFragmentActivity's static fields as a grid or
 * a list, or a no-data text when there are none. The list is set from outside through setLstItem,
 * or it is reloaded from the local categories table when a broadcast arrives for the current store
 * id. Both paths end in reload, which swaps the adapter and its visibility. Tapping a category
 * opens the subcategory screen. The activity's right nav button becomes a cart button, shown only
 * when the config and the card flag allow it. The receiver is registered in onActivityCreated and
 * unregistered in onDestroyView.
 */
package com.pribedor.placeapp.fragments.stores;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.StoreSubCategoryActivity;
import com.pribedor.placeapp.adapters.StoreCategoryAdapter;
import com.pribedor.placeapp.adapters.StoreSubCategoryAdapter;
import com.pribedor.placeapp.controls.db.StoreCategoriesTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class StoreCategoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private GridView mGridView;

	private ArrayList<StoreCategory> lstItem;

	private StoreCategoryAdapter mAdapter;

	private TextView mTvNodata;

	private ConfigsDataHelper mTAConfigs;

	private TranslationsDataHelper mTATranslations;
	private ImageView mNavBtnRight;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so broadcasts for any other store id are ignored.
			int storeId = intent.getIntExtra("store_id", 0);
			if (storeId == DashboardFragmentActivity.CURRENT_STORE_ID) {
				// populate it
				StoreCategoriesTableAdapter TAStoreCategories = new StoreCategoriesTableAdapter(
						context);
				// The list is replaced by the stored rows, not merged with the old ones, before
				// redrawing.
				lstItem = TAStoreCategories
						.getStoreCategory(DashboardFragmentActivity.CURRENT_STORE_ID);
				reload();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_store, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter(
				"com.pribedor.placeapp.sevices.UpdateService.LoadedStoreCategory");
		// This registration must be paired with the unregisterReceiver in onDestroyView, or the
		// activity keeps a receiver that points at a dead view.
		getActivity().registerReceiver(receiver, filter);
		// The first draw uses whatever setLstItem supplied; if that was nothing, the no-data text
		// shows until a matching broadcast arrives.
		reload();
	}

	public ArrayList<StoreCategory> getLstItem() {
		return lstItem;
	}

	public void setLstItem(ArrayList<StoreCategory> lstItem) {
		this.lstItem = lstItem;
	}

	public void reload() {
		// set content
		if (lstItem != null && lstItem.size() > 0) {
			mAdapter = new StoreCategoryAdapter(getActivity(), lstItem);
			// A "2L" or "OM" display, in any letter case, gives GRID2L; otherwise magasin type 12
			// gives GRID and any other type gives LIST. These match the column counts set in
			// initComponents, so "om" on a phone shows GRID2L in 2 columns.
			mAdapter.setViewType((!"2L"
							.equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY) && !"OM"
							.equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)) ? (DashboardFragmentActivity.CURRENT_MAGASIN_TYPE_ID == 12 ? StoreSubCategoryAdapter.ViewType.GRID
							: StoreSubCategoryAdapter.ViewType.LIST) : StoreSubCategoryAdapter.ViewType.GRID2L);
			mTvNodata.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setAdapter(mAdapter);
		} else {
			mTvNodata.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			// The grid is hidden while there are no items, so it takes no taps to reach
			// onItemClick with a null adapter.
			mAdapter = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// open subcategory
		Intent intent = new Intent(getActivity(), StoreSubCategoryActivity.class);
		// The extra is whatever the adapter returns for the tapped position, passed under the key
		// "_category_item".
		intent.putExtra("_category_item", mAdapter.getItem(position));
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mGridView = (GridView) getView().findViewById(R.id.lstv);

		if ("2L".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY) || "OM".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)) {
			if (getContext().getResources().getBoolean(R.bool.isTablet)) {
				mGridView.setNumColumns(3);
			} else {
				mGridView.setNumColumns(2);
			}
		} else {
			if (DashboardFragmentActivity.CURRENT_MAGASIN_TYPE_ID == 12) {
				mGridView.setNumColumns(3);
			} else {
				mGridView.setNumColumns(1);
			}
		}
		// The button belongs to the hosting activity's layout, not this fragment's, so it is
		// shared and must be hidden again in onDestroyView.
		mNavBtnRight = (ImageView) getActivity().findViewById(R.id.nav_btn_right);
		mNavBtnRight.setImageResource(R.drawable.panier3);
		mNavBtnRight.setImageResource(R.drawable.panier3);
		// A configured logo URL replaces the built-in cart icon, and the same drawable is shown
		// while it loads, if it fails, or if the URI is empty.
		String imageUrl = mTAConfigs.getConfig("TabLogoCart");
		if (imageUrl != null && imageUrl.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageOnLoading(R.drawable.panier3)
					.showImageOnFail(R.drawable.panier3)
					.showImageForEmptyUri(R.drawable.panier3)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(imageUrl, mNavBtnRight,
					options);
		}
		// Only the exact string "true" counts, and the activity's card flag must also be set;
		// otherwise the button is hidden.
		if (mTAConfigs.getConfig("PlaceIsMCom", "false").equals("true") && DashboardFragmentActivity.isCard) {
			mNavBtnRight.setVisibility(View.VISIBLE);
		} else {
			mNavBtnRight.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addListener() {
		mGridView.setOnItemClickListener(this);
		// set translations
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		// When "no_item" has no translation, the text from the layout is kept.
		mTvNodata.setText(mTATranslations.getTranslation("no_item",
				mTvNodata.getText().toString()).getValue());
		mNavBtnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inside the dashboard the carts are opened directly; any other host is told
				// through the "com.pribedor.placeapp.viewCards" broadcast.
				if (getActivity() instanceof DashboardFragmentActivity) {
					((DashboardFragmentActivity) getActivity())
							.showCarts();
				} else {
					getActivity().sendBroadcast(new Intent("com.pribedor.placeapp.viewCards"));
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		// The shared button is hidden and its pending image load cancelled, so a load that
		// finishes late cannot paint it after this view is gone.
		mNavBtnRight.setVisibility(View.GONE);
		ImageLoader.getInstance().cancelDisplayTask(mNavBtnRight);
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
}
