/*
 * Lists gallery categories and opens the gallery for the one tapped. Categories come from the
 * local table when it has rows. Otherwise they are requested from the server for the articleid
 * config, and the reply is stored in the table and shown.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.GalleryActivity;
import com.pribedor.placeapp.adapters.GalleryCategoryAdapter;
import com.pribedor.placeapp.controls.db.GalleryCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.PicturesWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GalleryCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.List;

public class GalleryCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        WebServiceCommunicatorListener {

    private List<GalleryCategory> mItems;
    private ListView mLstView;
    private TextView mTvNodata;
    private View mProgressBar;
    private GalleryCategoryAdapter mAdapter;
    private PicturesWSControl mWSPictures;

    private GalleryCategoriesTableAdapter mTableApdapter;

    private ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslations;

    /**
     * Value of the articleid config, read in initComponents and sent with every category request.
     */
    private String funSpotId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // reload uses the table adapter, the web control and funSpotId, so initComponents must
        // already have set them.
        reload();
    }

    /**
     * Stored categories are shown without a request. Only an empty or missing table triggers a
     * server request, whose reply refills the table in onConnectionDone.
     */
    public void reload() {

        mItems = mTableApdapter.getAll();
        if (mItems != null && mItems.size() > 0) {

            mAdapter = new GalleryCategoryAdapter(getActivity(), mItems);
            mTvNodata.setVisibility(View.GONE);
            mLstView.setVisibility(View.VISIBLE);
            mLstView.setAdapter(mAdapter);
        } else {

            //Request from web service
            mWSPictures.getCategories(funSpotId, "CH");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        Intent galleryIntent = new Intent(getActivity(), GalleryActivity.class);
        // mAdapter is the adapter currently attached to the list, so position i maps to the
        // category shown at that row.
        galleryIntent.putExtra("category", mAdapter.getItem(i));
        getActivity().startActivity(galleryIntent);
    }

    @Override
    protected void initComponents() {

        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mWSPictures = new PicturesWSControl(getActivity(), this);
        mTableApdapter = new GalleryCategoriesTableAdapter(getActivity());

        funSpotId = mTAConfigs.getConfig("articleid");

        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        mLstView = (ListView) getView().findViewById(R.id.list_view);
        mProgressBar = getView().findViewById(R.id.ln_progressbar);
    }

    @Override
    protected void addListener() {
        mLstView.setOnItemClickListener(this);

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        // The layout's own no-data text is passed as the second argument of the no_item lookup.
        mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onConnectionOpen(BaseWSControl endpoint, WebServiceFlag flag) {

        mTvNodata.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionError(BaseWSControl endpoint, WebServiceFlag flag, String response) {
        mTvNodata.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionDone(BaseWSControl endpoint, WebServiceFlag flag, String response) {

        // The progress bar is hidden for any flag, but only GET_GALLERY_CATS replies change the
        // list.
        mProgressBar.setVisibility(View.GONE);
        if (flag == WebServiceFlag.GET_GALLERY_CATS) {

            mItems = mWSPictures.parseCategories(response);

            //Add to database
            mTableApdapter.clear();
            for (GalleryCategory item : mItems) {

                mTableApdapter.add(item);
            }
            mAdapter = new GalleryCategoryAdapter(getActivity(), mItems);
            mLstView.setAdapter(mAdapter);
            // An empty reply leaves an empty list and shows the no-data text.
            if (mAdapter.getCount() == 0) {

                mTvNodata.setVisibility(View.VISIBLE);
            }
        }
    }
}
