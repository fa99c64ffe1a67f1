/*
 * Shows a store's items in a grid or list, reading them from local tables first and asking the web
 * service only for what is not stored yet. In MODE_LOAD_ONCE one sub category is loaded. In
 * MODE_LOAD_ALL the fragment walks every category, then every sub category, one request at a time,
 * and each reply in onConnectionDone resumes the walk until setData can show the whole store. A
 * list with one item opens StoreDetailFragment instead of the grid, and tapping a grid cell starts
 * StoreItemDetailActivity with the whole list. The setters must run before onActivityCreated, and
 * reload relies on the views and helpers that initComponents sets up.
 */
package com.pribedor.placeapp.fragments.stores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.StoreItemDetailActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.StoreItemAdapter;
import com.pribedor.placeapp.adapters.StoreSubCategoryAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreSubCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.ScaledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for web service replies, for grid taps and long presses, and
 * for taps on the no-data text, which acts as a retry button.
 */
public class StoreItemFragment extends BaseFragment implements  AdapterView.OnItemClickListener,WebServiceCommunicatorListener ,View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * MODE_LOAD_ALL loads every item of the store, MODE_LOAD_ONCE loads only
     * mCurSubStoreCategory's items, and MODE_NONE means the items were handed in through setItems,
     * so reload fetches nothing.
     */
    public static final int MODE_LOAD_ALL = 0;
    public static final int MODE_LOAD_ONCE = 1;
    public static final int MODE_NONE = 2;
    private StoreItemAdapter mAdapter;


    /**
     * This defaults to 0, which is MODE_LOAD_ALL, when setMode and setItems are never called.
     */
    private int mode;
    private StoreWSControl mWSStore;
    private  SessionManager mSessionManager;
    private StoreItemsTableAdapter mTAStoreItems;
    private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
    private ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslations;
    private LinearLayout mLnProgressbar;
    /**
     * This is the list currently shown, and it is passed in full to the detail activity on a tap.
     */
    public List<StoreItem> mItems;
    private TextView mTvNodata;
    private GridView mGridView;
    ScaledImageView mImageView;
    private StoreSubCategory mCurSubStoreCategory;
    private ArrayList<StoreCategory> mLstCategory;
    private  ArrayList<StoreSubCategory> mLstSubCategory;
    /**
     * Both are cursors of the download walks, over mLstCategory and mLstSubCategory, and each is
     * reset to -1 so that the first increment lands on index 0.
     */
    private int position = 0;
    private int subPosition = 0;

    private String mPicture;
    /**
     * Switching to MODE_NONE makes later reload calls, such as a retry tap, leave the given list
     * alone, because reload only has branches for the two load modes.
     */
    public void setItems(List<StoreItem> items) {
        this.mItems = items;
        this.mode = MODE_NONE;
    }

    /**
     * This is read in initComponents, so it must be set before then; a null or empty URL hides the
     * header image.
     */
    public void setHeaderPicture(String url){
        mPicture=url;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Items handed in through setItems are shown as they are; otherwise they are loaded
        // according to the mode.
        if (mItems!=null) {
            setData(mItems);
        } else {
            reload();
        }

    }


    public void setCurSubStoreCategory(StoreSubCategory curSubStoreCategory) {
        this.mCurSubStoreCategory = curSubStoreCategory;
    }

    public void setLstCategory(ArrayList<StoreCategory> lstCategory) {
        this.mLstCategory = lstCategory;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void reload() {
        // The retry listener is removed while loading, and setError adds it back if the request
        // fails.
        mTvNodata.setOnClickListener(null);
        if (mode == MODE_LOAD_ONCE) {
            if (mCurSubStoreCategory != null) {
                // The local table is tried first, and the web request is made only when nothing is
                // stored. Its reply reaches onConnectionDone, which stores the items and shows
                // them.
                mItems = mTAStoreItems.getStoreItems(mCurSubStoreCategory.getStoreID(), mCurSubStoreCategory.getID());
                if (mItems==null||mItems.isEmpty()){
                    mWSStore.getStoreItems(mCurSubStoreCategory.getStoreID(), mCurSubStoreCategory.getID(), mSessionManager.getLanguage("en"), "CH");
                } else {
                    setData(mItems);
                }

            } else {
                setData(null);
            }
        } else  if (mode==MODE_LOAD_ALL) {
            if (mLstCategory!=null&& mLstCategory.size() > 0) {
                // Starting at -1 lets circleSubCategoryDownload step to index 0 on its first call.
                position=-1;
                circleSubCategoryDownload();
            } else {
                setData(null);
            }

        }
    }

    /**
     * The error is shown on the no-data text and that text becomes tappable, so onClick can call
     * reload again.
     */
    private void setError(String error) {
        mGridView.setVisibility(View.GONE);
        mTvNodata.setVisibility(View.VISIBLE);
        mTvNodata.setError(error);
        mTvNodata.setOnClickListener(this);
    }

    private void setData(List<StoreItem> items) {
        mLnProgressbar.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            // Two or more items fill the grid, exactly one opens the detail page, and null or
            // empty shows the no-data text.
            if (items.size()>1) {
                mAdapter = new StoreItemAdapter(getActivity(), items);

                // A CURRENT_STORE_DISPLAY of "OM" or "MO", in any case, gives the GRID2L cell
                // layout, and any other value gives LIST.
                mAdapter.setViewType("OM".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)||"MO".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY) ? StoreSubCategoryAdapter.ViewType.GRID2L : ( "MO".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY) ? StoreSubCategoryAdapter.ViewType.GRID: StoreSubCategoryAdapter.ViewType.LIST));
                mTvNodata.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);

                // The column count and adapter are set from a runnable posted to the grid's queue.
                // Two-line grid modes get 3 columns on tablets and 2 on phones, and list mode gets
                // 1.
                mGridView.post(new Runnable() {
                    @Override
                    public void run() {

                        if ("MO".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY)||"OM".equalsIgnoreCase(DashboardFragmentActivity.CURRENT_STORE_DISPLAY) ) {
                            boolean t=getContext().getResources().getBoolean(R.bool.isTablet);

                            if (t)
                                mGridView.setNumColumns(3);
                            else
                                mGridView.setNumColumns(2);
                        }
                        else {
                            mGridView.setNumColumns(1);

                        }
                        mGridView.setAdapter(mAdapter);
                    }
                });
            }
            else {
                // A single item is shown directly in the detail page
                StoreDetailFragment fragmentDetail = new StoreDetailFragment();
                fragmentDetail.setItems(items);
                // The detail page takes its store and sub category from the single item.
                fragmentDetail.setStoreCat(items.get(0).getStoreID(),items.get(0).getSubCategoryID());
                ((BaseActivity) getActivity()).setNewPage(fragmentDetail);
            }
        } else {

            mTvNodata.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            // Dropping the adapter matters because onItemClick reads items through mAdapter.
            mAdapter = null;
        }
    }


    private int calculateColumns() {
        float width = Utils.convertDpToPixel(84f, getActivity());

        return (int) (mGridView.getWidth() / width);
    }



    @Override
    public void onDestroy() {
        // Any request still held by mWSStore is cancelled and the item list is dropped.
        if (mWSStore != null)
            mWSStore.cancel();
        mItems = null;

        super.onDestroy();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped item supplies the store and sub category ids. The cast to Serializable
        // requires the runtime list to implement it, as ArrayList does.
        StoreItem item=mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), StoreItemDetailActivity.class);
        intent.putExtra("_mode",mode);
        intent.putExtra("position",position);
        intent.putExtra("_base_id",item.getStoreID());
        intent.putExtra("_sub_cate_id",item.getSubCategoryID());
        intent.putExtra("items", (Serializable) mItems);
        getActivity().startActivity(intent);

    }


    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag wsFlag) {
        // When a request starts, the progress bar is shown and the no-data text is hidden.
        if (mLnProgressbar.getVisibility() == View.GONE)
            mLnProgressbar.setVisibility(View.VISIBLE);
        mTvNodata.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag wsFlag, String error) {
        mLnProgressbar.setVisibility(View.GONE);
        setError(error);
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag wsFlag, String result) {

        // A sub category reply belongs to the category at position. Each parsed entry is tagged
        // with that category's store and id, saved, and then the walk moves on. An out-of-range
        // position drops the reply, and the walk stops there.
        if (wsFlag ==  WebServiceCommunicator.WebServiceFlag.GET_STORE_SUB_CATEGORY) {
            if (position <0 || position >= mLstCategory.size()){
                return;
            }
            StoreCategory cat=mLstCategory.get(position);

            List<StoreSubCategory> items = mWSStore.parseStoreSubCategories(result);
            for (StoreSubCategory item : items) {
                item.setStoreID(cat.getStoreID());
                item.setStoreCategoryID(cat.getID());
                mTAStoreSubCategories.addStoreSubCategory(item);
            }
            circleSubCategoryDownload();
        } else if (wsFlag == WebServiceCommunicator.WebServiceFlag.GET_STORE_ITEM) {
            // In single mode, the items are tagged with the current sub category id, saved, and
            // shown at once.
            if (mode == MODE_LOAD_ONCE) {
                if (mCurSubStoreCategory!=null) {
                    mItems = mWSStore.parseStoreItem(result);
                    for (StoreItem item : mItems) {
                        item.setSubCategoryID(mCurSubStoreCategory.getID());
                        mTAStoreItems.addStoreItem(item);
                    }
                    setData(mItems);
                }
            } else {
                // In the walk, the reply belongs to the sub category at subPosition.
                // circleItemDownload is called even if the index is out of range, so the walk
                // still advances.
                if (subPosition >= 0 && subPosition < mLstSubCategory.size()) {
                    StoreSubCategory cat=mLstSubCategory.get(subPosition);
                    List<StoreItem> items = mWSStore.parseStoreItem(result);
                    for (StoreItem item : items) {
                        item.setSubCategoryID(cat.getID());
                        mTAStoreItems.addStoreItem(item);
                    }
                }

                circleItemDownload();
            }
        }
    }

    // Walks the categories one by one, downloading sub categories not yet stored
    private void circleSubCategoryDownload() {
        // Each call moves one category forward. A category whose sub categories are already stored
        // is skipped by calling again right away, while an empty one sends a request and waits for
        // onConnectionDone. For example, with 3 categories and the first stored, position goes -1
        // to 0 to 1 and a request is sent. After that reply, position becomes 2 and, after the
        // third one, the last branch runs.
        if (position < mLstCategory.size() - 1) {
            position++;
            StoreCategory curData = mLstCategory.get(position);
            List<StoreSubCategory> items=mTAStoreSubCategories.getStoreSubCategories(curData.getStoreID(),curData.getID());
            if(items.isEmpty()) {
                mWSStore.getStoreSubCategory(curData.getStoreID(), curData.getID(), mSessionManager.getLanguage("en"), "CH");
            }
            else
            {
                circleSubCategoryDownload();
            }
        }
        else if (mLstCategory.isEmpty()) {
            setData(null);
        } else {
            // All stored sub categories for the first category's store are read, and the item walk
            // starts from -1.
            mLstSubCategory = mTAStoreSubCategories.getStoreSubCategories(mLstCategory.get(0).getStoreID());
            subPosition=-1;
            circleItemDownload();
        }
    }

    // Walks the sub categories one by one, downloading items not yet stored
    private void circleItemDownload() {
        // This follows the same pattern as the sub category walk: stored sub categories are
        // skipped, missing ones are fetched, and each reply calls this method again.
        if (subPosition< mLstSubCategory.size()-1 ) {
            subPosition++;
            StoreSubCategory cur=mLstSubCategory.get(subPosition);
            List<StoreItem> items=mTAStoreItems.getStoreItems(cur.getStoreID(),cur.getID());
            if(items.isEmpty()){
                mWSStore.getStoreItems(cur.getStoreID(),cur.getID(), mSessionManager.getLanguage("en"), "CH");
            } else {
                circleItemDownload();
            }
            
        } else if (mLstSubCategory.isEmpty()) {
            setData(null);
        } else {
            // At the end, every stored item of the first sub category's store is shown as one
            // list.
            List<StoreItem> items=mTAStoreItems.getStoreItems(mLstSubCategory.get(0).getStoreID());
            mItems=items;
            setData(mItems);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the no-data text is a retry target, and setError is what arms it.
        if (v == mTvNodata) {
            reload();
        }

    }
    @Override
    protected void initComponents() {
        // The web control gets this fragment as its listener, so its replies arrive in the
        // onConnection callbacks.
        mWSStore = new StoreWSControl(getActivity(), this);
        mSessionManager = new SessionManager(getActivity());
        mTAStoreItems = new StoreItemsTableAdapter(getActivity());
        mTAStoreSubCategories = new StoreSubCategoriesTableAdapter(getActivity());
        this.mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        this.mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        mGridView = (GridView) getView().findViewById(R.id.gridView);
        mLnProgressbar = (LinearLayout) getView().findViewById(R.id.ln_progressbar);
        String shoppingCart=this.mTAConfigs.getConfig("TabLogoCart");
        // The no-data text is translated with the "no_item" key, and the layout's own text is used
        // as the fallback.
        mTvNodata.setText(this.mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());

        // The cart button appears only when the PlaceIsMCom config is exactly "true" and isCard is
        // set. Inside the dashboard it opens the carts directly; in other activities it sends the
        // viewCards broadcast.
        boolean isMCom=this.mTAConfigs.getConfig("PlaceIsMCom","false").equals("true");

        if(isMCom&&DashboardFragmentActivity.isCard) {
            ((BaseActivity) getActivity()).showNavBtnRight(shoppingCart, R.drawable.panier3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof DashboardFragmentActivity){
                        DashboardFragmentActivity a = (DashboardFragmentActivity) getActivity();
                        a.showCarts();
                    }
                    else {
                        getActivity().sendBroadcast(new Intent("com.pribedor.placeapp.viewCards")) ;
                    }

                }
            });
        }
        else
        {
            ((BaseActivity)getActivity()).hideNavBtnRight();
        }
        mImageView= (ScaledImageView) getView().findViewById(R.id.imageView);
        if (TextUtils.isEmpty(mPicture)==false)
        {

            // The header image is cached in memory and on disk and decoded at a power-of-two
            // sample size. The default drawable is shown while loading, on failure, and for an
            // empty URI.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.bg_img_default).showImageOnFail(R.drawable.bg_img_default).showImageForEmptyUri(R.drawable.bg_img_default).displayer(new SimpleBitmapDisplayer()).build();

            ImageLoader.getInstance().loadImage(mPicture, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String id, View view, final Bitmap bm) {

                    mImageView.setVisibility(View.VISIBLE);
                    // The image view is given the bitmap's width and height before it receives the
                    // bitmap.
                    mImageView.setScale(bm.getWidth(), bm.getHeight());
                    mImageView.setImageBitmap(bm);


                }
            });

        }
        else
        {
            mImageView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void addListener() {
        mGridView.setOnItemClickListener( this);

        // Long presses are wired to this fragment only when isFav is set; otherwise the listener
        // is cleared.
        if(DashboardFragmentActivity.isFav) {
            mGridView.setOnItemLongClickListener(this);
        }
        else
        {
            mGridView.setOnItemLongClickListener( null);
        }

    }
   @Override
    public void onResume(){
       super.onResume();
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity)getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }
}
