/*
 * Shows the sub categories of a store category as a grid or list, read from a local table and
 * fetched from the web service only when the table has none. With MODE_LOAD_ONCE, reload loads the
 * sub categories of mCurrentItem. In any other mode, circleDownload walks mlstItem one entry at a
 * time, and each web response calls it again until it passes the last entry; it then shows every
 * sub category of the store. setData picks the layout and opens the item page directly when there
 * is exactly one sub category. It then starts a chain of linked-item requests, one sub category
 * after another. reload runs in onActivityCreated and relies on the views and adapters set in
 * initComponents and addListener, so the mode, category and list setters must be called before
 * then.
 */
package com.pribedor.placeapp.fragments.stores;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.StoreItemActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.StoreSubCategoryAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.StoreSubCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreSubCategoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, WebServiceCommunicatorListener,
		View.OnClickListener {

	/**
	 * Values for mode: MODE_LOAD_ONCE loads one category's sub categories, and any other value,
	 * MODE_LOAD_ALL included, goes through mlstItem.
	 */
	public static final int MODE_LOAD_ALL = 0;
	public static final int MODE_LOAD_ONCE = 1;
	private GridView mGridView;
	private LinearLayout mLnProgressbar;
	private StoreSubCategoryAdapter mAdapter;
	private TextView mTvNodata;
	private EditText mEdtSearch;
	private StoreWSControl mWSStore;
	private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
	private List<StoreSubCategory> mSubCats;
	private StoreItemsTableAdapter mTAStoreItems;
	private StoreCategory mCurrentItem;
	private ArrayList<StoreCategory> mlstItem;
	/**
	 * Index into mlstItem of the category last handled by circleDownload.
	 */
	private int position = 0;
	private int mode = 0;
	private ImageView mNavBtnRight;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;
	private SessionManager mSessionManager;

	/**
	 * Receives the pairs parsed from linked-item responses, keyed by the sub category id; it is
	 * created in onActivityCreated before reload can start that chain.
	 */
	StoreLinkedItemTableAdapter mLinkedItemTableAdapter;
	/**
	 * The sub category whose linked items are being fetched; onConnectionDone uses it to store the
	 * response and to find the next sub category.
	 */
	private StoreCategory mCurrentStoreCat;

	/**
	 * Registered in onActivityCreated and unregistered in onDestroyView, so it only fires while
	 * this fragment has a view.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int storeId = intent.getIntExtra("store_id", 0);
			// Broadcasts for other stores, or with no current category set, are ignored; this
			// reads the sub categories of mCurrentItem.
			if (storeId == DashboardFragmentActivity.CURRENT_STORE_ID && mCurrentItem != null) {
				ArrayList<StoreSubCategory> subCats = mTAStoreSubCategories
						.getStoreSubCategories(storeId, mCurrentItem.getID());
				setData(subCats);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_store_subcat, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().registerReceiver(receiver,
				new IntentFilter("com.pribedor.placeapp.sevices.UpdateService.LoadedStoreSubCategory"));
		mLinkedItemTableAdapter = new StoreLinkedItemTableAdapter(getActivity());
		reload();
	}

	public void setLstStoreCategory(ArrayList<StoreCategory> lstItem) {
		this.mlstItem = lstItem;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCurrentStoreCategory(StoreCategory item) {
		this.mCurrentItem = item;
	}

	/**
	 * Fills the view from the local table when it can; otherwise it starts a request whose answer
	 * arrives in onConnectionDone. A null or empty cache result in MODE_LOAD_ONCE triggers the
	 * request.
	 */
	public void reload() {
		// Drops the retry listener that setError attached, so tapping the no-data text reloads
		// only after an error.
		mTvNodata.setOnClickListener(null);
		if (mode == MODE_LOAD_ONCE) {
			if (mCurrentItem != null) {
				ArrayList<StoreSubCategory> subCats = mTAStoreSubCategories
						.getStoreSubCategories(mCurrentItem.getStoreID(),
								mCurrentItem.getID());
				if (subCats == null || subCats.isEmpty()) {
					mWSStore.getStoreSubCategory(mCurrentItem.getStoreID(),
							mCurrentItem.getID(),
							mSessionManager.getLanguage("en"),
							"CH");
				} else {
					setData(subCats);
				}
			} else {
				setData(null);
			}
		} else {
			if (mlstItem != null && mlstItem.size() > 0) {
				// Starts at -1 because circleDownload increments before reading; with three
				// categories it visits indexes 0, 1 and 2.
				position = -1;
				circleDownload();
			} else {
				setData(null);
			}
		}
	}

	/**
	 * Shows the message as an error on the no-data text and makes that text tappable, so onClick
	 * can call reload.
	 */
	private void setError(String message) {
		mGridView.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setError(message);
		mTvNodata.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted so the keyboard is hidden on a later pass of the UI thread; the activity check
		// covers a fragment detached by then.
		mEdtSearch.post(new Runnable() {

			@Override
			public void run() {
				if (getActivity() != null) {
					((BaseActivity) getActivity()).hideKeyboard();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void setData(ArrayList<StoreSubCategory> subCats) {
		mSubCats = subCats;
		mLnProgressbar.setVisibility(View.GONE);
		if (subCats != null && subCats.size() > 0) {
			// The same display test, 2L or OM or type id 12, also chooses the adapter view type
			// below and the column count in initComponents.
			if ("2L".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)
					|| "OM".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)
					|| DashboardFragmentActivity.CURRENT_MAGASIN_TYPE_ID == 12) {
				mEdtSearch.setVisibility(View.VISIBLE);
			} else {
				mEdtSearch.setVisibility(View.GONE);
			}

			if (subCats.size() == 1) {// Auto go to first child
				// With exactly one sub category the list is skipped and its item page is opened in
				// MODE_LOAD_ONCE instead.
				StoreItemFragment fragment = new StoreItemFragment();
				fragment.setCurSubStoreCategory(subCats.get(0));
				fragment.setMode(StoreItemFragment.MODE_LOAD_ONCE);
				((BaseActivity) getActivity()).setNewPage(fragment);
			} else {
				mAdapter = new StoreSubCategoryAdapter(getActivity(), subCats);
				// 2L or OM gives GRID2L, otherwise type id 12 gives GRID, otherwise LIST. These
				// match the column counts set in initComponents.
				mAdapter.setViewType("2L".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)
                        || "OM".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY) ? StoreSubCategoryAdapter.ViewType.GRID2L
						: DashboardFragmentActivity.CURRENT_MAGASIN_TYPE_ID == 12 ? StoreSubCategoryAdapter.ViewType.GRID
						: StoreSubCategoryAdapter.ViewType.LIST);
				mTvNodata.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				mGridView.setAdapter(mAdapter);
			}

			// Linked items are fetched for each sub category in turn, starting with the first
			mCurrentStoreCat = mSubCats.get(0);
			new StoreWSControl(getActivity(), this).getLinkedItem(mCurrentStoreCat
					.getID());
		} else {
			mTvNodata.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			mAdapter = null;
			mEdtSearch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		if (mWSStore != null) {
			mWSStore.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Hands the tapped sub category to the item activity under "_sub_category_item" and slides
		// the new screen in from the right.
		Intent intent = new Intent(getActivity(),
				StoreItemActivity.class);
		intent.putExtra("_sub_category_item", mAdapter.getItem(position));
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWS,
			WebServiceFlag webServiceFlag) {
		// Only non-linked-item requests show progress and hide the other views; linked-item
		// requests run without changing the screen.
		if (webServiceFlag != WebServiceFlag.STORE_LINKED_ITEM) {
			if (mLnProgressbar.getVisibility() == View.GONE)
				mLnProgressbar.setVisibility(View.VISIBLE);
			mTvNodata.setVisibility(View.GONE);
			mEdtSearch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConnectionError(BaseWSControl baseWS,
			WebServiceFlag webServiceFlag, String message) {
		// Linked-item errors are ignored. Because no next request is made, they also end that
		// chain.
		if (webServiceFlag != WebServiceFlag.STORE_LINKED_ITEM) {
			mLnProgressbar.setVisibility(View.GONE);
			setError(message);
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWS,
			WebServiceFlag webServiceFlag, String strRet) {
		if (webServiceFlag == WebServiceFlag.GET_STORE_SUB_CATEGORY) {
			if (mode == MODE_LOAD_ONCE) {
				if (mCurrentItem != null) {
					// Parsed sub categories are saved to the table before they are shown, so the
					// next reload reads them without a request.
					List<StoreSubCategory> categories = mWSStore
							.parseStoreSubCategories(strRet);
					for (StoreSubCategory e : categories) {
						mTAStoreSubCategories.addStoreSubCategory(e);
					}
					setData((ArrayList<StoreSubCategory>) categories);
				}
			} else {
				// A position outside mlstItem skips storing, but circleDownload is still called so
				// the walk keeps moving.
				if (position >= 0 && position < mlstItem.size()) {
					List<StoreSubCategory> categories = mWSStore
							.parseStoreSubCategories(strRet);
					for (StoreSubCategory e : categories) {
						mTAStoreSubCategories.addStoreSubCategory(e);
					}
				}
				circleDownload();
			}
		} else if (webServiceFlag == WebServiceFlag.STORE_LINKED_ITEM) {
			List<Pair<Long, Long>> ret = StoreWSControl.parseLinkedItem(strRet);
			// Old links for this sub category are cleared first, so the response replaces them
			// instead of adding to them.
			mLinkedItemTableAdapter.clear(mCurrentStoreCat.getID());
			for (Pair<Long, Long> pair : ret) {
				mLinkedItemTableAdapter.add(mCurrentStoreCat.getID(),
						pair.first, pair.second);
			}

			// Requests the next sub category in mSubCats. With three sub categories, the response
			// for index 2 stops the chain because 2 is not less than 2. If setData has since
			// replaced mSubCats, indexOf returns -1 and the chain stops.
			int pos = mSubCats.indexOf(mCurrentStoreCat);
			if (pos >= 0 && pos < mSubCats.size() - 1) {
				mCurrentStoreCat = mSubCats.get(pos + 1);
				new StoreWSControl(getActivity(), this).getLinkedItem(mCurrentStoreCat
						.getID());
			}
		}
	}

	/**
	 * Advances position and requests only categories whose sub categories are not cached,
	 * recursing past cached ones. For example, with three categories all cached, it recurses from
	 * -1 to 2, and the next call shows the result. When a request is made, its response re-enters
	 * here through onConnectionDone.
	 */
	private void circleDownload() {
		if (position < mlstItem.size() - 1) {
			position++;
			StoreCategory subcat = mlstItem.get(position);
			ArrayList<StoreSubCategory> scats = mTAStoreSubCategories
					.getStoreSubCategories(subcat.getStoreID(), subcat.getID());
			if (scats.isEmpty()) {
				mWSStore.getStoreSubCategory(subcat.getStoreID(),
						subcat.getID(),
						mSessionManager.getLanguage("en"),
						"CH");
			} else {
				circleDownload();
			}
		} else {
			// The final query uses the store id of the last category alone, so it returns every
			// cached sub category of that store rather than only those under mlstItem.
			setData(mTAStoreSubCategories.getStoreSubCategories(mlstItem.get(
					position).getStoreID()));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTvNodata) {
			reload();
		}
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
		mGridView = (GridView) getView().findViewById(R.id.gridView);
		// 2L or OM gives 3 columns on tablets and 2 otherwise, type id 12 gives 3, and the list
		// view uses 1.
		if ("2L".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)
				|| "OM".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)) {
			if (getContext().getResources().getBoolean(R.bool.isTablet))
				mGridView.setNumColumns(3);
			else
				mGridView.setNumColumns(2);
		} else if (DashboardFragmentActivity.CURRENT_MAGASIN_TYPE_ID == 12) {
			mGridView.setNumColumns(3);
		} else {
			mGridView.setNumColumns(1);
		}
		mLnProgressbar = (LinearLayout) getView().findViewById(
				R.id.ln_progressbar);
		// The cart button belongs to the activity's layout, not this fragment's, so onDestroyView
		// hides it again.
		mNavBtnRight = (ImageView) getActivity().findViewById(R.id.nav_btn_right);
		mNavBtnRight.setImageResource(R.drawable.panier3);
		// When "TabLogoCart" is set, the cart icon is loaded from that URL. The default drawable
		// is shown while loading, on failure and for an empty URI.
		String imageUrl = mTAConfigs.getConfig("TabLogoCart");
		if (imageUrl != null && imageUrl.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageOnLoading(R.drawable.panier3)
					.showImageOnFail(R.drawable.panier3)
					.showImageForEmptyUri(R.drawable.panier3)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(imageUrl, mNavBtnRight,
					options);
		}
		// The cart button is shown only when config "PlaceIsMCom" equals "true" and the
		// dashboard's isCard flag is set.
		if (mTAConfigs.getConfig("PlaceIsMCom", "false").equals("true") && DashboardFragmentActivity.isCard) {
			mNavBtnRight.setVisibility(View.VISIBLE);
		} else {
			mNavBtnRight.setVisibility(View.GONE);
		}
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Runs on the search action or IME_NULL. It searches the items of the current
				// store within mSubCats and opens the item activity only when something matched.
				// It returns true either way, so every editor action is consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					List items = mTAStoreItems.searchStoreItem(
							DashboardFragmentActivity.CURRENT_STORE_ID, mSubCats, mEdtSearch
									.getText().toString());
					if (items.size() > 0) {
						Intent intent = new Intent(getActivity(),
								StoreItemActivity.class);
						intent.putExtra("items", (Serializable) items);
						intent.putExtra(
								"title",
								((BaseActivity) getActivity()).getNavTitle());
						startActivity(intent);
					}
				}
				return true;
			}
		});
	}

	@Override
	protected void addListener() {
		mGridView.setOnItemClickListener(this);
		// The web service control and table adapters are created here; reload and the receiver
		// depend on them.
		mWSStore = new StoreWSControl(getActivity(), this);
		mSessionManager = new SessionManager(getActivity());
		mTAStoreSubCategories = new StoreSubCategoriesTableAdapter(
				getActivity());
		mTAStoreItems = new StoreItemsTableAdapter(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		// Uses the "no_item" translation, falling back to the text from the layout.
		mTvNodata.setText(mTATranslations.getTranslation("no_item",
				mTvNodata.getText().toString()).getValue());
		mNavBtnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dashboard opens the carts directly; any other host activity is sent a
				// broadcast instead.
				if (getActivity() instanceof DashboardFragmentActivity) {
					((DashboardFragmentActivity) getActivity()).showCarts();
				} else {
					getActivity().sendBroadcast(new Intent("com.pribedor.placeapp.viewCards"));
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Hides the activity's cart button and cancels any pending icon load, because the button
		// outlives this fragment's view.
		mNavBtnRight.setVisibility(View.GONE);
		ImageLoader.getInstance().cancelDisplayTask(mNavBtnRight);
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
}
