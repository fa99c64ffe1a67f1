/*
 * Shows one response record of a digital group: a list built from the FX configs and the
 * responses, keyed by question id, plus a title taken from the responses of configs marked as
 * title. newInstance splits the pair into a long and a map, and onCreate rebuilds it from those
 * two arguments.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.FXItemDetailAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class FXDetailFragment extends BaseFragment {
    DigitalGroup mGroup;
    private ArrayList<FXConfig> mCongfigs;
    /**
     * first is the response id, and second maps a question id to that question's responses.
     */
    private Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>> mData;
    RecyclerView mListData;

    /**
     * The arguments ride in a Bundle, the pair as its two halves, so a fragment re-created by the
     * system reads them back in onCreate.
     */
    public static FXDetailFragment newInstance(DigitalGroup group, ArrayList<FXConfig> congfigs, final Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>> data) {
        FXDetailFragment fm = new FXDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        args.putSerializable("configs", congfigs);
        args.putLong("responseId", data.first);
        // The map is stored as Serializable, so the map passed in must be of a serializable class
        // or this cast throws ClassCastException.
        args.putSerializable("responses", (Serializable) data.second);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
        mCongfigs = (ArrayList<FXConfig>) getArguments().getSerializable("configs");
        // The pair is rebuilt from the two halves that newInstance stored.
        mData = new Pair<>(getArguments().getLong("responseId"), (Map<Long, ArrayList<FormQuestionResponse>>) getArguments().getSerializable("responses"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_crm_fx_detail, container, false);
        return view;
    }

    @Override
    protected void initComponents() {

        mListData=(RecyclerView) getView().findViewById(R.id.list_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Lets the list take its height from its items.
        layoutManager.setAutoMeasureEnabled(true);
        mListData.setLayoutManager(layoutManager);
        mListData.setAdapter(new FXItemDetailAdapter(mCongfigs, mData.second));
        // Each title config whose question has responses overwrites tv_fx_title, so with several
        // such configs the last one in config order is shown.
        for (FXConfig config: mCongfigs) {
            if(config.isTitle() && mData.second.containsKey(config.getQuestionId())){
                final ArrayList<FormQuestionResponse> formQuestionResponses = mData.second.get(config.getQuestionId());
                StringBuilder stringBuilder= new StringBuilder();
                // Responses are joined one per line; the separator goes only between items, so no
                // newline comes first or last.
                for (FormQuestionResponse response: formQuestionResponses){
                    if(stringBuilder.length()>0){
                        stringBuilder.append("\n");
                    }
                    // The config's question type is passed to getResponse to get each response's
                    // text.
                    stringBuilder.append(response.getResponse(config.getQuestionType()));
                }

                ((TextView)getView().findViewById(R.id.tv_fx_title)).setText(stringBuilder);
            }
        }



    }

    @Override
    protected void addListener() {

    }
}
