/*
 * Shows the fields of one XML record as a list. The record, its XML data description and a group
 * come in through the arguments. initComponents picks which of the record's keys to show and hands
 * them with the record to XmlItemDetailAdapter.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.adapters.XmlItemDetailAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class XMLDetailFragment extends BaseFragment {
    RecyclerView mListData;
    DigitalGroup mGroup;
    private DataObject mData;
    private XMLData mXmlData;
    /**
     * The group, the XML data and the record ride in the arguments, so a fragment the system
     * recreates reads them back in onCreate.
     */
    public static XMLDetailFragment newInstance(DigitalGroup group, XMLData xmlData, DataObject data){
        XMLDetailFragment frag = new XMLDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        args.putSerializable("xmlData", xmlData);
        args.putSerializable("data", data);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values are read without a null check on getArguments(), so the fragment relies
        // on newInstance having set them.
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
        mXmlData = (XMLData) getArguments().getSerializable("xmlData");
        mData = (DataObject) getArguments().getSerializable("data");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list3, container, false);
    }

    @Override
    protected void initComponents() {
        mListData = (RecyclerView) getView().findViewById(R.id.list_data);
        mListData.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<String> keys = new ArrayList<>();
        // Keys keep the record's own order. A key is shown only if it is not one of the title
        // keys, has an entry in the configs data, and has a value in the record that is neither
        // null nor empty, since TextUtils.isEmpty covers both.
        for(String key : mData.getKeys()){
            if(mXmlData.getTitleData().size() != 0 && mXmlData.getTitleData().contains(key)){
                continue;
            }
            if(mXmlData.getConfigsData().containsKey(key)){
                if(!TextUtils.isEmpty(mData.getData().get(key))) {
                    keys.add(key);
                }
            }
        }
        // The adapter receives the full XML data and record along with the filtered key list,
        // which sets which rows appear.
        XmlItemDetailAdapter adapter = new XmlItemDetailAdapter(mXmlData, mData, keys);
        mListData.setAdapter(adapter);
    }

    @Override
    protected void addListener() {

    }

}
