/*
 * Shows a grid of media items from one sequence for the current CRM user, with a tappable row that
 * switches sequence. initComponents sets up the shared header (logo, translated title, background
 * colour), builds the grid and its adapter, reads every sequence from the local sequence table,
 * and loads the selected one. The sequence chooser and the initial selection both lead to
 * loadData, which queries the media table and shows or hides the empty-state text. Tapping a grid
 * item pushes a detail screen on top of this one.
 */
package com.pribedor.placeapp.fragments.crm.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMMediaItemAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class DashboardFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView mList;
    private TextView mTvNoData;

    CRMMediaItemAdapter mAdapter;
    /**
     * Sequences in the order the table returns them; the chooser dialog indexes into this list, so
     * dialog position i maps to mSequences.get(i).
     */
    ArrayList<MediaSequence> mSequences;
    /**
     * Lives on the instance and is not reset in initComponents, so a view rebuilt for this same
     * fragment keeps the last chosen sequence instead of falling back to the first.
     */
    MediaSequence mSelectedSequence;
    TextView mTvSequence;

    LoadingDialog mLoadingDialog;

    public static DashboardFragment newInstance(){

        return new DashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_crm_media_dashboard, container, false);

        return root;
    }

    @Override
    protected void addListener() {
        // Uses getView(), so it depends on the view returned by onCreateView already existing.
        getView().findViewById(R.id.layout_sequence).setOnClickListener(this);
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).hideMenuButton();

        ((CRMMainActivity)getActivity()).setNavTitle(
                TranslationsDataHelper.getInstance(getActivity())
                        .getTranslation("my_dashboard", "Mon tableau de bord")
                        .getValue()
        );

        ImageView imvLogo = (ImageView)getView().findViewById(R.id.imv_logo);
        // The logo URL comes from CRM configuration; when it is empty the layout's own image
        // stays, otherwise Picasso shows the bundled logo while loading and again if the load
        // fails.
        String CRMLogo = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(CRMLogo)){
            Picasso.with(getActivity()).load(CRMLogo)
                    .placeholder(R.drawable.logo_crm_ads)
                    .error(R.drawable.logo_crm_ads).into(imvLogo);
        }

        // Tapping the logo uses replaceFragment, not the addFragment used for item taps, so the
        // annonceo home screen takes the frame instead of being layered over the dashboard.
        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CRMMainActivity)getActivity()).replaceFragment(
                        new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(),
                        R.id.frame_main
                );
            }
        });

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity)getActivity()).getColorNav());

        mTvNoData = (TextView)getView().findViewById(R.id.tv_nodata);
        mTvSequence = (TextView)getView().findViewById(R.id.tv_sequence);

        mList = (RecyclerView)getView().findViewById(R.id.list_item);

        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.media_item_per_row));
        layoutManager.setAutoMeasureEnabled(true);

        mList.setLayoutManager(layoutManager);
        // Starts empty; loadData fills it through setData once a sequence is known.
        mAdapter = new CRMMediaItemAdapter(new ArrayList<Media>(), new CRMMediaItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Media item) {
                ((CRMMainActivity)getActivity()).addFragment(
                        MediaDetailFragment.newInstance(item), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out
                );
            }
        });

        mList.setAdapter(mAdapter);

        ((TextView)getView().findViewById(R.id.tv_header)).setText(
                TranslationsDataHelper.getInstance(getActivity())
                        .getTranslation("my_dashboard", "Mon tableau de bord").getValue());

        // Reread on every initComponents call, so sequences added to the table since the last view
        // was built are picked up.
        mSequences = SequenceTableAdapter.getInstance(IApplication.getInstance()).getAll();

        // Defaults to the first sequence only when none was chosen yet; with an empty table
        // nothing is selected, loadData is skipped and the grid stays empty.
        if (mSelectedSequence == null && mSequences.size() > 0){
            mSelectedSequence = mSequences.get(0);
        }

        if  (mSelectedSequence != null) {
            mTvSequence.setText(mSelectedSequence.getName());

            loadData(mSelectedSequence);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_sequence :
                showDialogChooseSequence();
            break;
        }
    }

    private void showDialogChooseSequence(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Names are added in list order so the index the dialog reports matches mSequences.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_list_item_1);

        for (int i = 0 ; i < mSequences.size(); i++){
            arrayAdapter.add(mSequences.get(i).getName());
        }

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Picking an entry updates the label and reloads the grid in one step, the same
                // path initComponents takes for the default selection.
                mSelectedSequence = mSequences.get(i);
                mTvSequence.setText(mSelectedSequence.getName());

                loadData(mSelectedSequence);
            }
        });

        builder.show();
    }

    private void loadData(MediaSequence sequence){

            // Items are filtered by both the sequence id and the stored CRM user id, so the grid
            // holds only this user's media in that sequence.
            mAdapter.setData(MediaTableAdapter.getInstance(IApplication.getInstance()).getBySequenceId(
                    sequence.getId(), SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()
            ));

        // For example, a sequence with 0 matching items shows tv_nodata, while a count of 1 or
        // more hides it.
        if (mAdapter.getItemCount() == 0) {
            mTvNoData.setVisibility(View.VISIBLE);
        } else {
            mTvNoData.setVisibility(View.GONE);
        }
    }
}
