/*
 * Shows a list of itineraries under an optional header with a configured picture and description,
 * and opens the itinerary screen with its places when a row is tapped. The list and each
 * itinerary's places are read from local tables first. A web request starts only when a table
 * returns nothing, and the response is stored in that table before it is shown, so later visits
 * skip the network. Both requests report to the same listener callbacks, which tell them apart by
 * service flag: the list uses an inline progress bar and the places use a blocking dialog.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ItinaryActivity;
import com.pribedor.placeapp.adapters.ItinaryAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ItinaryPlacesTableAdapter;
import com.pribedor.placeapp.controls.db.ItinaryTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetPlaceWSControl;
import com.pribedor.placeapp.controls.ws.ItinaryWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Itinary;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.ScaledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class ItinaryFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener {

    private ListView mListView;
    private TextView mTvNodata;
    private TextView mTvItinaryTitle;
    private ScaledImageView mImgItinaryPicture;
    private LoadingDialog mLoadingDialog;

    /**
     * Holds the list last passed to setAdapter; row taps index into it after the header offset is
     * removed.
     */
    private List<Itinary> mItems;
    /**
     * Set on every tap and read again when the places response arrives, so downloaded places are
     * stored and opened under the itinerary tapped last.
     */
    private Itinary mSelectedItem;

    private SessionManager mSessionManager;
    private TranslationsDataHelper mTranslationsDataHelper;
    private ConfigsDataHelper mTAConfigs;

    private ItinaryWSControl mWSGetItinary;
    /**
     * Replaced on each tap that needs a download, so onDestroyView can cancel only the most recent
     * places request.
     */
    private ItinaryWSControl mWSGetItinaryPlace;

    private View mLayoutProgressBar;
    private View mHeaderView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_itinary, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(getActivity());
        mTranslationsDataHelper = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

        mListView = (ListView) getView().findViewById(R.id.lv_itinary);
        // Inflated against the list but not attached, so it gets the list's layout params; the
        // list takes it on the addHeaderView call below.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.itinary_header, mListView, false);
        mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        mImgItinaryPicture = (ScaledImageView) mHeaderView.findViewById(R.id.img_tab_intinary_picture);
        mTvItinaryTitle = (TextView) mHeaderView.findViewById(R.id.tv_itinary_title);

        // Passing false for isSelectable keeps the header from being clickable, though it still
        // counts in the item positions.
        mListView.addHeaderView(mHeaderView, null, false);

        mTvNodata.setText(mTranslationsDataHelper
                .getTranslation("no_event", "No data available")
                .getValue());

        mLoadingDialog = new LoadingDialog(getActivity());
        // Back presses cannot close the dialog; only the places callbacks or onDestroyView dismiss
        // it.
        mLoadingDialog.setCancelable(false);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void loadData() {

        // Uses the helpers and views created in initComponents, so that must have run first;
        // either config value may be null.
        String strBande = mTAConfigs.getConfig("TabItinaryPicture");
        String strTabItinaryDesc = mTAConfigs.getConfig("TabItinaryDesc");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default).
                        showImageOnFail(R.drawable.bg_img_default).
                        showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer()).build();

        // The header is removed only when both values are null. If both are empty strings it stays
        // with its picture and title hidden, because TextUtils.isEmpty treats null and "" the
        // same.
        if (strBande == null && strTabItinaryDesc == null){
            mListView.removeHeaderView(mHeaderView);
        }else {

            if (!TextUtils.isEmpty(strBande)) {
                mImgItinaryPicture.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(strBande, mImgItinaryPicture, options, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Passes the decoded bitmap's size, for example 800 and 400, so the view
                        // can size itself to the image's proportions.
                        mImgItinaryPicture.setScale(loadedImage.getWidth(), loadedImage.getHeight());
                    }
                });
            } else {
                mImgItinaryPicture.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(strTabItinaryDesc)) {
                mTvItinaryTitle.setVisibility(View.VISIBLE);
                mTvItinaryTitle.setText(strTabItinaryDesc);
            } else {
                mTvItinaryTitle.setVisibility(View.GONE);
            }
        }

        // An empty table means nothing is cached yet; onConnectionDone fills it from the response,
        // and later calls then take the else branch.
        List<Itinary> itinaryList = ItinaryTableAdapter.getInstance(getActivity()).getAll();

        if (itinaryList.size() == 0){
            mWSGetItinary = new ItinaryWSControl(getActivity(), this);
            // This request is kept in a field, so onDestroyView can cancel it.
            mWSGetItinary.getItinaryList(mSessionManager.getAppCode(),
                    mSessionManager.getLanguage("en"));
        } else {
            setAdapter(itinaryList);
        }
    }

    private void setAdapter(List<Itinary> itinaryList){
        mItems = itinaryList;
        // An empty list only shows the no-data text and leaves any adapter already set in place.
        if (mItems.size() == 0){
            mTvNodata.setVisibility(View.VISIBLE);
        } else {
            mTvNodata.setVisibility(View.GONE);
            ItinaryAdapter adapter = new ItinaryAdapter(getActivity(), mItems);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are included in the click position. With the header present, the first
        // itinerary arrives as 1 and becomes index 0. Once the header is removed the count is 0
        // and the position is used as is.
        position -= mListView.getHeaderViewsCount();
        mSelectedItem = mItems.get(position);

        ArrayList<Place> offlinePlaces = ItinaryPlacesTableAdapter.getInstance(getActivity()).getPlaces(mSelectedItem.getId());

        // Places are downloaded only when none are stored for this itinerary; otherwise the screen
        // opens at once from the table.
        if (offlinePlaces.size() == 0){
            mWSGetItinaryPlace = new ItinaryWSControl(getActivity(), this);
            mWSGetItinaryPlace.getItinaryPlace(mSessionManager.getAppCode(),
                    mSessionManager.getLanguage(), mSelectedItem.getId());
        } else {
            Intent myItinaryIntent = new Intent(getActivity(), ItinaryActivity.class);
            myItinaryIntent.putExtra("itinary", mSelectedItem);
            myItinaryIntent.putExtra("places", offlinePlaces);
            getActivity().startActivity(myItinaryIntent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl WServiceControl, WebServiceFlag wBServiceFlag) {
        // A list request shows the inline progress bar and a places request shows the modal
        // dialog; each is hidden again on error or completion.
        if (wBServiceFlag == WebServiceFlag.GET_ITINARY) {
            mLayoutProgressBar.setVisibility(View.VISIBLE);
        } else if (wBServiceFlag == WebServiceFlag.GET_ITINARY_PLACES) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(BaseWSControl WServiceControl, WebServiceFlag wBServiceFlag, String strError) {
        // A failed list request shows the no-data text. A failed places request only closes the
        // dialog, so nothing opens and the next tap tries again.
        if (wBServiceFlag == WebServiceFlag.GET_ITINARY) {
            mLayoutProgressBar.setVisibility(View.GONE);
            mTvNodata.setVisibility(View.VISIBLE);
        } else if (wBServiceFlag == WebServiceFlag.GET_ITINARY_PLACES) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl WServiceControl, WebServiceFlag wBServiceFlag, String strResponse) {

        // The progress bar is hidden for both flags, since a places request never showed it.
        mLayoutProgressBar.setVisibility(View.GONE);

        if (wBServiceFlag == WebServiceFlag.GET_ITINARY) {
            List<Itinary> itinaryList = ItinaryWSControl.parseItinaryList(strResponse);

            for (int i = 0; i < itinaryList.size(); i++) {
                // Each parsed itinerary is stored, so the next loadData finds a non-empty table
                // and needs no request.
                ItinaryTableAdapter.getInstance(getActivity()).add(itinaryList.get(i));
            }

            setAdapter(itinaryList);
        } else if (wBServiceFlag == WebServiceFlag.GET_ITINARY_PLACES) {

            mLoadingDialog.dismiss();
            ArrayList<Place> places = GetPlaceWSControl.parsePlaces(strResponse);

            for (int i = 0; i < places.size(); i++) {
                // The loop index goes with each place, so the first place gets 0 and the third
                // gets 2, keeping the response order alongside the itinerary id.
                ItinaryPlacesTableAdapter.getInstance(getActivity()).addPlace(places.get(i), i, mSelectedItem.getId());
            }

            // An empty response stores nothing and opens nothing, so a later tap on the same row
            // requests the places again.
            if (places.size() > 0) {
                Intent myItinaryIntent = new Intent(getActivity(), ItinaryActivity.class);
                myItinaryIntent.putExtra("itinary", mSelectedItem);
                myItinaryIntent.putExtra("places", places);
                getActivity().startActivity(myItinaryIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending list and places downloads so their callbacks do not touch views that
        // are being destroyed.
        if (mWSGetItinary != null)
            mWSGetItinary.cancel();
        // The dialog is dismissed only when a places request was ever made, since that is the only
        // path that shows it.
        if (mWSGetItinaryPlace != null) {
            mWSGetItinaryPlace.cancel();
            mLoadingDialog.dismiss();
        }

        super.onDestroyView();
    }
}
