/*
 * Shows the favorites saved locally for the current app code as nine category buttons: three
 * stores, news, events, pictures, coupons, places and videos. initComponents finds the views,
 * colors and labels the buttons from configuration, reads the three store ids, then calls setData.
 * setData loads each category's list from its table adapter and shows a button only when its list
 * has items and its config flag is "true". A click opens the matching activity, passing the list
 * as a Serializable extra, except news, which is handed over through a static field on
 * NewsFragment. The store buttons also set the activity-wide isCard flag from their store id.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.EventsActivity;
import com.pribedor.placeapp.activities.MyCouponsActivity;
import com.pribedor.placeapp.activities.MyPicturesActivity;
import com.pribedor.placeapp.activities.MyVideosActivity;
import com.pribedor.placeapp.activities.NewsActivity;
import com.pribedor.placeapp.activities.PlacesActivity;
import com.pribedor.placeapp.activities.StoreItemActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.CouponsFavTableAdapter;
import com.pribedor.placeapp.controls.db.EventsFavTableAdapter;
import com.pribedor.placeapp.controls.db.NewsFavTableAdapter;
import com.pribedor.placeapp.controls.db.PicturesFavTableAdapter;
import com.pribedor.placeapp.controls.db.PlacesFavTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsFavTableAdapter;
import com.pribedor.placeapp.controls.db.VideosFavTableAdapter;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;

public class FavoriteFragment extends BaseFragment implements OnClickListener {
    private ConfigsDataHelper mTAConfigs;
    private String appCode;
    private TranslationsDataHelper mTATranslations;
    private Button mBtnStore1, mBtnStore2, mBtnStore3, mBtnNews, mBtnEvent, mBtnPicture,
            mBtnCoupon, mBtnPlace, mBtnVideo;
    /**
     * Store ids from the StoreId1..3 config keys, 0 when unset. setData filters store favorites by
     * them and onClick passes them to Utils.isShowCart.
     */
    private int mStore1ID, mStore2ID, mStore3ID;
    /**
     * Lists loaded by setData and handed to the activities opened in onClick. Any of them can be
     * null, which setData treats the same as empty.
     */
    private List<Event> mEvents;
    private List<StoreItem> mStore1Items, mStore2Items, mStore3Items;
    private List<News> mNewsList;
    private List<Place> mPlaces;
    private List<Coupon> mCoupons;
    private List<Video> mVideos;
    private List<Picture> mPictures;
    private TextView mTvNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass result is discarded; only the layout inflated below is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_favourite, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initComponents() {
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        // The app code scopes every favorites query in setData to this app.
        SessionManager senssionManager = new SessionManager(getActivity());
        appCode = senssionManager.getAppCode();
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

        mBtnStore1 = (Button) getView().findViewById(R.id.btn_store1);
        mBtnStore2 = (Button) getView().findViewById(R.id.btn_store2);
        mBtnStore3 = (Button) getView().findViewById(R.id.btn_store3);
        mBtnNews = (Button) getView().findViewById(R.id.btn_news);
        mBtnEvent = (Button) getView().findViewById(R.id.btn_event);
        mBtnPicture = (Button) getView().findViewById(R.id.btn_gallery);
        mBtnCoupon = (Button) getView().findViewById(R.id.btn_coupon);
        mBtnPlace = (Button) getView().findViewById(R.id.btn_place);
        mBtnVideo = (Button) getView().findViewById(R.id.btn_video);

        // Config holds the hex digits without the hash, so a value of FFFFFF becomes "#FFFFFF" and
        // gives white text on all nine buttons.
        int mColorText = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"));

        mBtnStore1.setTextColor(mColorText);
        mBtnStore2.setTextColor(mColorText);
        mBtnStore3.setTextColor(mColorText);
        mBtnNews.setTextColor(mColorText);
        mBtnEvent.setTextColor(mColorText);
        mBtnPicture.setTextColor(mColorText);
        mBtnCoupon.setTextColor(mColorText);
        mBtnPlace.setTextColor(mColorText);
        mBtnVideo.setTextColor(mColorText);

        String mColorBg = mTAConfigs.getConfig("color_nav");
        // Passing null as the default leaves mColorBgActive null when the active color is unset.
        String mColorBgActive = mTAConfigs.getConfig("color_active", null);

        // Both colors must be configured. Otherwise the buttons keep their layout backgrounds and
        // also their layout labels, because the setText calls sit inside this block too.
        if ((mColorBg != null) && (mColorBgActive != null)) {
            // setBackground exists from API 16, and older devices use the deprecated
            // setBackgroundDrawable. Each button gets its own IStateListDrawable instance, because
            // a Drawable holds state such as bounds for the one view it is set on.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                mBtnStore1.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
                mBtnStore2.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
                mBtnStore3.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
                mBtnNews.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
                mBtnEvent.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
                mBtnPicture.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
                mBtnCoupon.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
                mBtnPlace.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
                mBtnVideo.setBackground(new IStateListDrawable(mColorBg,
                        mColorBgActive));
            } else {

                mBtnStore1
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
                mBtnStore2
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
                mBtnStore3
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
                mBtnNews
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
                mBtnEvent
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
                mBtnPicture
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
                mBtnCoupon
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
                mBtnPlace
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
                mBtnVideo
                        .setBackgroundDrawable(new IStateListDrawable(mColorBg,
                                mColorBgActive));
            }

            // Each label prefers its Tab* config value and otherwise uses the translation lookup,
            // which receives its own key as the second argument. All three store buttons share the
            // menu_store_default key.
            mBtnStore1.setText(mTAConfigs.getConfig("TabStore",
                    mTATranslations.getTranslation("menu_store_default",
                            "menu_store_default").getValue()));

            mBtnStore2.setText(mTAConfigs.getConfig("TabStore2",
                    mTATranslations.getTranslation("menu_store_default",
                            "menu_store_default").getValue()));

            mBtnStore3.setText(mTAConfigs.getConfig("TabStore3",
                    mTATranslations.getTranslation("menu_store_default",
                            "menu_store_default").getValue()));

            mBtnNews.setText(mTAConfigs.getConfig("TabNews",
                    mTATranslations.getTranslation("menu_news",
                            "menu_news").getValue()));

            mBtnEvent.setText(mTAConfigs.getConfig("TabEvent",
                    mTATranslations.getTranslation("menu_event",
                            "menu_event").getValue()));

            mBtnPicture
                    .setText(mTAConfigs.getConfig("TabGallery",
                            mTATranslations.getTranslation("menu_galery",
                                    "menu_galery").getValue()));

            mBtnCoupon
                    .setText(mTAConfigs.getConfig("TabCoupon",
                            mTATranslations.getTranslation(
                                    "menu_discount_coupon",
                                    "menu_discount_coupon").getValue()));

            mBtnPlace.setText(mTAConfigs.getConfig("TabPlace",
                    mTATranslations.getTranslation("menu_place",
                            "menu_place").getValue()));

            mBtnVideo.setText(mTAConfigs.getConfig("TabVideo",
                    mTATranslations.getTranslation("menu_video",
                            "menu_video").getValue()));

        }
        // The text already in the layout is passed as the second argument to the no_item lookup.
        mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText()
                .toString()).getValue());
        // A missing key parses the default "0". A non-numeric value makes Integer.parseInt throw
        // NumberFormatException, and setup stops before setData.
        mStore1ID = Integer.parseInt(mTAConfigs.getConfig("StoreId1", "0"));
        mStore2ID = Integer.parseInt(mTAConfigs.getConfig("StoreId2", "0"));
        mStore3ID = Integer.parseInt(mTAConfigs.getConfig("StoreId3", "0"));

        // Must run after the store ids are read, since setData queries store favorites by them.
        setData();
    }

    @Override
    protected void addListener() {
        // Every button shares this fragment as its listener, and onClick tells them apart by view
        // id.
        mBtnStore1.setOnClickListener(this);
        mBtnStore2.setOnClickListener(this);
        mBtnStore3.setOnClickListener(this);
        mBtnNews.setOnClickListener(this);
        mBtnEvent.setOnClickListener(this);
        mBtnPicture.setOnClickListener(this);
        mBtnCoupon.setOnClickListener(this);
        mBtnPlace.setOnClickListener(this);
        mBtnVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView) {
        // Reset first so that only a store button can leave isCard true. Without this, a true
        // value from an earlier store click would carry over to news, events or the other screens.
        DashboardFragmentActivity.isCard = false;
        Intent mIntent;
        switch (paramView.getId()) {
            case R.id.btn_store1:
                // isShowCart returns a number, and any nonzero result turns the cart on for the
                // store screen about to open.
                DashboardFragmentActivity.isCard = (Utils.isShowCart(getActivity(),
                        mStore1ID) != 0);
                mIntent = new Intent(getActivity(), StoreItemActivity.class);
                // The cast only selects putExtra's Serializable overload. The list object the
                // table adapter returned must itself be serializable at runtime, or the cast
                // throws ClassCastException.
                mIntent.putExtra("items", (Serializable) mStore1Items);
                // The title is the button's current label, so a configured Tab* name carries over
                // to the opened screen.
                mIntent.putExtra("title", mBtnStore1.getText().toString());
                getActivity().startActivity(mIntent);
                // Applied right after startActivity so the new screen slides in from the right.
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.btn_store2:
                DashboardFragmentActivity.isCard = (Utils.isShowCart(getActivity(),
                        mStore2ID) != 0);
                mIntent = new Intent(getActivity(), StoreItemActivity.class);
                mIntent.putExtra("items", (Serializable) mStore2Items);
                mIntent.putExtra("title", mBtnStore2.getText().toString());
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.btn_store3:
                DashboardFragmentActivity.isCard = (Utils.isShowCart(getActivity(),
                        mStore3ID) != 0);
                mIntent = new Intent(getActivity(), StoreItemActivity.class);
                mIntent.putExtra("items", (Serializable) mStore3Items);
                mIntent.putExtra("title", mBtnStore3.getText().toString());
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.btn_news:
                mIntent = new Intent(getActivity(), NewsActivity.class);
                // News is not put in the intent; the static list is read on the other side, so it
                // must be assigned before startActivity.
                NewsFragment.NEWS = mNewsList;
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.btn_event:
                mIntent = new Intent(getActivity(), EventsActivity.class);
                // Extra keys differ by target: events use "events", pictures use "pictures", and
                // the rest use "items". Each receiving activity must read the same key.
                mIntent.putExtra("events", (Serializable) mEvents);
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.btn_coupon:
                mIntent = new Intent(getActivity(), MyCouponsActivity.class);
                mIntent.putExtra("items", (Serializable) mCoupons);
                mIntent.putExtra("title", mBtnCoupon.getText().toString());
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.btn_place:
                mIntent = new Intent(getActivity(), PlacesActivity.class);
                mIntent.putExtra("items", (Serializable) mPlaces);
                mIntent.putExtra("title", mBtnPlace.getText().toString());
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.btn_video:
                mIntent = new Intent(getActivity(), MyVideosActivity.class);
                mIntent.putExtra("items", (Serializable) mVideos);
                mIntent.putExtra("title", mBtnVideo.getText().toString());
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.btn_gallery:
                mIntent = new Intent(getActivity(), MyPicturesActivity.class);
                mIntent.putExtra("pictures", (Serializable) mPictures);
                mIntent.putExtra("title", mBtnPicture.getText().toString());
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Rebuilds every list from the local favorites tables on each call, then decides each button's
     * visibility. The three store lists come from one table adapter filtered by store id, so an
     * unset store id queries favorites saved under id 0.
     */
    private void setData() {
        mStore1Items = new StoreItemsFavTableAdapter(getActivity())
                .getAll(mStore1ID, appCode);
        mStore2Items = new StoreItemsFavTableAdapter(getActivity())
                .getAll(mStore2ID, appCode);
        mStore3Items = new StoreItemsFavTableAdapter(getActivity())
                .getAll(mStore3ID, appCode);
        mNewsList = new NewsFavTableAdapter(getActivity()).getAll(appCode);
        mEvents = new EventsFavTableAdapter(getActivity()).getAll(appCode);
        // Places, coupons, videos and pictures use type-specific getters instead of getAll, each
        // filtered by app code alone.
        mPlaces = new PlacesFavTableAdapter(getActivity()).getPlaces(appCode);
        mCoupons = new CouponsFavTableAdapter(getActivity()).getCoupons(appCode);
        mVideos = new VideosFavTableAdapter(getActivity()).getVideos(appCode);
        mPictures = new PicturesFavTableAdapter(getActivity()).getPictures(appCode);

        // A button is visible only when its list is non-null and non-empty and its flag equals
        // "true" exactly. With two saved items and PlaceIsShowMag set to "True", the button stays
        // hidden, because equals is case-sensitive.
        if (mStore1Items != null && mStore1Items.size() > 0
                && "true".equals(mTAConfigs.getConfig("PlaceIsShowMag"))) {
            mBtnStore1.setVisibility(View.VISIBLE);
        } else {
            mBtnStore1.setVisibility(View.GONE);
        }

        if (mStore2Items != null && mStore2Items.size() > 0
                && "true".equals(mTAConfigs.getConfig("PlaceIsShowMag2"))) {
            mBtnStore2.setVisibility(View.VISIBLE);
        } else {
            mBtnStore2.setVisibility(View.GONE);
        }

        if (mStore3Items != null && mStore3Items.size() > 0
                && "true".equals(mTAConfigs.getConfig("PlaceIsShowMag3"))) {
            mBtnStore3.setVisibility(View.VISIBLE);
        } else {
            mBtnStore3.setVisibility(View.GONE);
        }

        // The news button is gated by the PlaceIsShowNews flag.
        if (mNewsList != null && mNewsList.size() > 0 && "true".equals(mTAConfigs.getConfig("PlaceIsShowNews"))) {
            mBtnNews.setVisibility(View.VISIBLE);
        } else {
            mBtnNews.setVisibility(View.GONE);
        }

        // Events follow the same rule, gated by PlaceIsShowEvent.
        if (mEvents != null && mEvents.size() > 0
                && "true".equals(mTAConfigs.getConfig("PlaceIsShowEvent"))) {
            mBtnEvent.setVisibility(View.VISIBLE);
        } else {
            mBtnEvent.setVisibility(View.GONE);
        }

        // The pictures button is gated by the PlaceIsGallery flag.
        if (mPictures != null && mPictures.size() > 0
                && "true".equals(mTAConfigs.getConfig("PlaceIsGallery"))) {
            mBtnPicture.setVisibility(View.VISIBLE);
        } else {
            mBtnPicture.setVisibility(View.GONE);
        }

        // Coupons, places and videos below use the same three-part test, each with its own flag.
        if (mCoupons != null && mCoupons.size() > 0
                && "true".equals(mTAConfigs.getConfig("PlaceIsShowCoupon"))) {
            mBtnCoupon.setVisibility(View.VISIBLE);
        } else {
            mBtnCoupon.setVisibility(View.GONE);
        }

        if (mPlaces != null && mPlaces.size() > 0
                && "true".equals(mTAConfigs.getConfig("PlaceIsShowPlace"))) {
            mBtnPlace.setVisibility(View.VISIBLE);
        } else {
            mBtnPlace.setVisibility(View.GONE);
        }
        if (mVideos != null && mVideos.size() > 0
                && "true".equals(mTAConfigs.getConfig("PlaceIsShowVideo"))) {
            mBtnVideo.setVisibility(View.VISIBLE);
        } else {
            mBtnVideo.setVisibility(View.GONE);
        }
        // The no-data text shows only when all nine buttons ended up hidden; a single visible
        // button hides it.
        if (mBtnStore1.getVisibility() == View.GONE
                && mBtnStore2.getVisibility() == View.GONE
                && mBtnStore3.getVisibility() == View.GONE
                && mBtnEvent.getVisibility() == View.GONE
                && mBtnNews.getVisibility() == View.GONE
                && mBtnPicture.getVisibility() == View.GONE
                && mBtnPlace.getVisibility() == View.GONE
                && mBtnCoupon.getVisibility() == View.GONE
                && mBtnVideo.getVisibility() == View.GONE) {
            mTvNodata.setVisibility(View.VISIBLE);
        } else {
            mTvNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the host activity's right navigation button when this view goes away. The cast
        // requires the host to be a BaseActivity.
        super.onDestroyView();
        ((BaseActivity) getActivity()).hideNavBtnRight();
    }
}
