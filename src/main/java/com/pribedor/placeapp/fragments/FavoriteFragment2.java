/*
 * Shows one list of the user's saved favorites across store items, pictures, events, news,
 * coupons, places and videos, loading each category only when its config flag reads "true".
 * initComponents resolves the config and translation helpers, the app code, the views and the
 * three store IDs. reload then uses these to query each favorites table and join the results into
 * mItems. setData wraps that list in a FavouriteAdapter and puts a recycle button on the
 * activity's nav bar that toggles the adapter's delete mode. onItemClick opens the matching detail
 * screen with the clicked item's whole category list and its index there, or hands a video URL to
 * an outside player.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.CouponDetailActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.EventDetailActivity;
import com.pribedor.placeapp.activities.MyPicturesActivity;
import com.pribedor.placeapp.activities.NewsDetailActivity;
import com.pribedor.placeapp.activities.PlaceDetailActivity;
import com.pribedor.placeapp.activities.StoreItemDetailActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.FavouriteAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.CouponsFavTableAdapter;
import com.pribedor.placeapp.controls.db.EventsFavTableAdapter;
import com.pribedor.placeapp.controls.db.NewsFavTableAdapter;
import com.pribedor.placeapp.controls.db.PicturesFavTableAdapter;
import com.pribedor.placeapp.controls.db.PlacesFavTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsFavTableAdapter;
import com.pribedor.placeapp.controls.db.VideosFavTableAdapter;
import com.pribedor.placeapp.fragments.events.EventsFragment;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mLstView;

    private TextView mTvNodata;
    private ConfigsDataHelper mTAConfigs;

    private FavouriteAdapter mAdapter;

    /**
     * Merged list shown by the adapter: reload builds it fresh and setData reassigns it. Positions
     * in it are not positions in the per-category lists below.
     */
    private List<Object> mItems;

    private TranslationsDataHelper mTATranslations;
    private String appCode;
    /**
     * Per-category favorites are kept after reload so that onItemClick can pass the whole category
     * to a detail screen. A list stays null while its config flag is not "true".
     */
    private List<StoreItem> mStore1Items;
    private List<StoreItem> mStore2Items;
    private List<StoreItem> mStore3Items;
    private List<News> mNewsList;
    private List<Event> mEvents;
    private List<Picture> mPictures;
    private List<Place> mPlaces;
    private List<Coupon> mCoupons;
    private List<Video> mVideos;

    /**
     * Parsed from config in initComponents with "0" as fallback. onItemClick compares a
     * StoreItem's store ID against these in the order 1, 2, 3 to pick its list.
     */
    private int mStore1ID;
    private int mStore2ID;

    private int mStore3ID;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // reload reads mTAConfigs, appCode, mTvNodata and the store IDs, so initComponents must
        // already have set them when this runs.
        reload();
    }

    /**
     * A flag that is not "true" leaves its field as it was rather than clearing it, so a list
     * loaded by an earlier call would still be merged.
     */
    private void reload() {
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag"))) {
            // All three stores query the same favorites table adapter; only the store ID argument
            // tells the three queries apart.
            mStore1Items = new StoreItemsFavTableAdapter(getActivity()).getAll(mStore1ID, appCode);
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag2"))) {
            mStore2Items = new StoreItemsFavTableAdapter(getActivity()).getAll(mStore2ID, appCode);
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag3"))) {
            mStore3Items = new StoreItemsFavTableAdapter(getActivity()).getAll(mStore3ID, appCode);
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowNews"))) {
            mNewsList = new NewsFavTableAdapter(getActivity()).getAll(appCode);
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowEvent"))) {
            mEvents = new EventsFavTableAdapter(getActivity()).getAll(appCode);
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowPlace"))) {
            mPlaces = new PlacesFavTableAdapter(getActivity()).getPlaces(appCode);
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowCoupon"))) {
            mCoupons = new CouponsFavTableAdapter(getActivity()).getCoupons(appCode);
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowVideo"))) {
            mVideos = new VideosFavTableAdapter(getActivity()).getVideos(appCode);
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsGallery"))) {
            mPictures = new PicturesFavTableAdapter(getActivity()).getPictures(appCode);
        }

        // Join order sets display order: stores 1 to 3, then pictures, events, news, coupons,
        // places and videos, which differs from the loading order above. For example, two store-1
        // items followed by three pictures put the first picture at position 2.
        mItems = new ArrayList<>();
        if (mStore1Items != null) {
            mItems.addAll(mStore1Items);
        }
        if (mStore2Items != null) {
            mItems.addAll(mStore2Items);
        }
        if (mStore3Items != null) {
            mItems.addAll(mStore3Items);
        }
        if (mPictures != null) {
            mItems.addAll(mPictures);
        }
        if (mEvents != null) {
            mItems.addAll(mEvents);
        }
        if (mNewsList != null) {
            mItems.addAll(mNewsList);
        }
        if (mCoupons != null) {
            mItems.addAll(mCoupons);
        }
        if (mPlaces != null) {
            mItems.addAll(mPlaces);
        }
        if (mVideos != null) {
            mItems.addAll(mVideos);
        }
        // Sets the empty message early; setData sets the same visibility again and also shows or
        // hides the list view.
        if (mItems == null || mItems.size() == 0) {
            mTvNodata.setVisibility(View.VISIBLE);
        } else {
            mTvNodata.setVisibility(View.GONE);
        }
        setData(mItems);
    }

    /**
     * With null or empty input it shows the message, hides the list and drops the adapter.
     * Otherwise it builds a new adapter, installs the nav button and binds the list.
     */
    private void setData(List<Object> fetched) {

        mItems = fetched;

        if (fetched == null || fetched.size() <= 0) {
            mTvNodata.setVisibility(View.VISIBLE);
            mLstView.setVisibility(View.GONE);
            mAdapter = null;
            return;
        }

        // The anonymous subclass handles the adapter's onChange callback. While rows remain it
        // re-installs the recycle button and hides the message; once the count reaches 0 it
        // removes the button and shows the message.
        mAdapter = new FavouriteAdapter(getActivity(), fetched) {
            public void onChange() {
                if (FavoriteFragment2.this.mAdapter.getCount() > 0) {
                    ((BaseActivity) FavoriteFragment2.this.getActivity()).showNavBtnRight(null, R.drawable.ic_recycle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button only flips delete mode; notifyDataSetChanged makes the
                            // list rebind its rows under the new mode.
                            if (FavoriteFragment2.this.mAdapter.isDeleting()) {
                                FavoriteFragment2.this.mAdapter.setDeleting(false);
                                FavoriteFragment2.this.mAdapter.notifyDataSetChanged();
                            } else {
                                FavoriteFragment2.this.mAdapter.setDeleting(true);
                                FavoriteFragment2.this.mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    FavoriteFragment2.this.mTvNodata.setVisibility(View.GONE);
                } else {
                    ((BaseActivity) FavoriteFragment2.this.getActivity()).hideNavBtnRight();
                    FavoriteFragment2.this.mTvNodata.setVisibility(View.VISIBLE);
                }
            }
        };


        ((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.ic_recycle, new View.OnClickListener() {
            // Same toggle as in onChange, installed here so the button is present as soon as a
            // non-empty list is bound.
            @Override
            public void onClick(View v) {
                if (mAdapter.isDeleting()) {
                    mAdapter.setDeleting(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setDeleting(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mTvNodata.setVisibility(View.GONE);
        mLstView.setVisibility(View.VISIBLE);
        mLstView.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows do nothing here while the adapter is in delete mode.
        if (!mAdapter.isDeleting()) {

            // This static flag on the dashboard activity is cleared on every click outside delete
            // mode, before the type checks run.
            DashboardFragmentActivity.isCard = false;
            // Store items are routed by comparing their store ID with mStore1ID, then 2, then 3.
            // If two configured IDs are equal, for example both left at the fallback 0, the first
            // matching branch wins and its list is sent.
            if (mAdapter.getItem(position) instanceof StoreItem && ((StoreItem) mAdapter.getItem(position)).getStoreID() == mStore1ID) {
                Intent intent = new Intent(getActivity(), StoreItemDetailActivity.class);
                intent.putExtra("items", (Serializable) mStore1Items);
                intent.putExtra("_mode", 2);
                // The title is the TabStore config value, falling back to the translated default
                // store menu label.
                intent.putExtra("title", mTAConfigs.getConfig("TabStore", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
                // indexOf matches by equals and gives the item's index within mStore1Items, not
                // its merged position; it returns -1 if no element matches.
                intent.putExtra("position", mStore1Items.indexOf(mAdapter.getItem(position)));
               getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (mAdapter.getItem(position) instanceof StoreItem && ((StoreItem) mAdapter.getItem(position)).getStoreID() == mStore2ID) {
                Intent intent = new Intent(getActivity(), StoreItemDetailActivity.class);
                intent.putExtra("items", (Serializable) mStore2Items);
                intent.putExtra("_mode", 2);
                intent.putExtra("position", mStore2Items.indexOf(mAdapter.getItem(position)));
                intent.putExtra("title", mTAConfigs.getConfig("TabStore2", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
               getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (mAdapter.getItem(position) instanceof StoreItem && ((StoreItem) mAdapter.getItem(position)).getStoreID() == mStore3ID) {
                Intent intent = new Intent(getActivity(), StoreItemDetailActivity.class);
                intent.putExtra("_mode", 2);
                intent.putExtra("position", mStore3Items.indexOf(mAdapter.getItem(position)));
                intent.putExtra("items", (Serializable) mStore3Items);
                intent.putExtra("title", mTAConfigs.getConfig("TabStore3", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
                getActivity().startActivity(intent);
               getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (mAdapter.getItem(position) instanceof News) {

                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // The news list goes through a static field on NewsFragment instead of an extra,
                // so only the title and position go into the intent.
                NewsFragment.NEWS = mNewsList;
                intent.putExtra("title", mTAConfigs.getConfig("TabNews", mTATranslations.getTranslation("menu_news", "menu_news").getValue()));
                intent.putExtra("position", mNewsList.indexOf(mAdapter.getItem(position)));
                getActivity().startActivity(intent);
               getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (mAdapter.getItem(position) instanceof Event) {

                // Events are passed both through the static EventsFragment.EVENTS and as the
                // "events" extra.
                EventsFragment.EVENTS = mEvents;
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                intent.putExtra("events", (Serializable) mEvents);
                intent.putExtra("title", mTAConfigs.getConfig("TabEvent", mTATranslations.getTranslation("menu_event", "menu_event").getValue()));
                intent.putExtra("position", mEvents.indexOf(mAdapter.getItem(position)));
               getActivity().startActivity(intent);

               getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (mAdapter.getItem(position) instanceof Picture) {
                Intent intent = new Intent(getActivity(), MyPicturesActivity.class);
                intent.putExtra("pictures", (Serializable) mPictures);

                intent.putExtra("title", mTAConfigs.getConfig("TabGallery", mTATranslations.getTranslation("menu_galery", "menu_galery").getValue()));
                // With two store-1 favorites and three pictures, merged position 3 is the second
                // picture, and indexOf returns 1 here.
                intent.putExtra("position", mPictures.indexOf(mAdapter.getItem(position)));
               getActivity().startActivity(intent);
               getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (mAdapter.getItem(position) instanceof Place) {

                Intent intent = new Intent(getActivity(), PlaceDetailActivity.class);
                intent.putExtra("items", (Serializable) mPlaces);
                intent.putExtra("title", mTAConfigs.getConfig("TabPlace", mTATranslations.getTranslation("menu_place", "menu_place").getValue()));
                intent.putExtra("position", mPlaces.indexOf(mAdapter.getItem(position)));

               getActivity().startActivity(intent);
               getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (mAdapter.getItem(position) instanceof Coupon) {

                Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                intent.putExtra("items", (Serializable) mCoupons);
                intent.putExtra("title", mTAConfigs.getConfig("TabCoupon", mTATranslations.getTranslation("menu_discount_coupon", "menu_discount_coupon").getValue()));
                intent.putExtra("position", mCoupons.indexOf(mAdapter.getItem(position)));
               getActivity().startActivity(intent);
               getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (mAdapter.getItem(position) instanceof Video){
                // The URL is the urlpicture config, then "/upload/videos/", the article ID, "/"
                // and the file name. For example, article ID 7 and file clip.mp4 give
                // <urlpicture>/upload/videos/7/clip.mp4.
                String urlPicture = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture");
                String url = urlPicture+"/upload/videos/" + ((Video) mAdapter.getItem(position)).getArticleID()  +"/" + ((Video) mAdapter.getItem(position)).getVideo();

                try {
                    Uri videoUri = Uri
                            .parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(videoUri, "video/*");
                    startActivity(intent);
                }
                catch (Exception ex){

                }
            }
        }
    }

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

        appCode = new SessionManager(getActivity()).getAppCode();

        // Views come from getView(), so this needs the layout already inflated by onCreateView.
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        mTvNodata.setTextColor(((BaseActivity) getActivity()).getTextColor());
        mLstView = (ListView) getView().findViewById(R.id.lst_view);
        mLstView.setDividerHeight(1);

        // The layout's own text serves as the fallback when no "no_item" translation exists.
        mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
        // Integer.parseInt throws NumberFormatException if a store ID config value is not a plain
        // integer.
        mStore1ID = Integer.parseInt(mTAConfigs.getConfig("StoreId1", "0"));
        mStore2ID = Integer.parseInt(mTAConfigs.getConfig("StoreId2", "0"));
        mStore3ID = Integer.parseInt(mTAConfigs.getConfig("StoreId3", "0"));
    }

    @Override
    protected void addListener() {
        mLstView.setOnItemClickListener(this);
    }

    /**
     * Removes the recycle button from the shared activity nav bar so that it does not outlive this
     * list.
     */
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) getActivity()).hideNavBtnRight();
    }

}
