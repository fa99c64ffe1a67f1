/*
 * Shows the detail page for one record described by XML-driven data. The record (DataObject) and
 * its layout description (XMLData) arrive in the intent and survive recreation through the saved
 * state. The values of the title keys, joined by spaces, become the navigation title. The
 * remaining configured keys with non-empty values are listed in a RecyclerView through
 * XmlItemDetailAdapter.
 */
package com.pribedor.placeapp.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.XmlItemDetailAdapter;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class XmlActivity extends BaseActivity {

    /**
     * Layout Views
     */
    RecyclerView mListData;

    /**
     * Objects & Variables
     */
    private XMLData mXmlData;
    private DataObject mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both objects are read before super.onCreate, so they are already set for anything the
        // base class runs during creation; after recreation the saved state wins over the intent.
        if (savedInstanceState != null) {
            mXmlData = (XMLData) savedInstanceState.getSerializable("xml_data");
            mData = (DataObject) savedInstanceState.getSerializable("data");
        } else {
            mXmlData = (XMLData) getIntent().getSerializableExtra("xml_data");
            mData = (DataObject) getIntent().getSerializableExtra("data");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("xml_data", mXmlData);
        outState.putSerializable("data", mData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        StringBuilder sb = new StringBuilder();
        for (String key : mXmlData.getTitleData()) {
            // Spaces go only between values, so title values "x" and "y" give "x y" with no
            // leading space.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(mData.getData().get(key));
        }
        setNavTitle(sb.toString());

        mListData = (RecyclerView) findViewById(R.id.list_detail);
        mListData.setLayoutManager(new LinearLayoutManager(this));

        List<String> details = new ArrayList<>();
        for (String key : mData.getKeys()) {
            // A key is skipped when it already appears in the title or has no entry in the
            // configs; with an empty title list only the configs check applies.
            if (mXmlData.getTitleData().size() != 0 && mXmlData.getTitleData().contains(key)
                    || !mXmlData.getConfigsData().containsKey(key)) {
                continue;
            }
            if (!TextUtils.isEmpty(mData.getData().get(key))) {
                details.add(key);
            }
        }

        XmlItemDetailAdapter adapter = new XmlItemDetailAdapter(mXmlData, mData, details);
        mListData.setAdapter(adapter);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_xml_detail;
    }

    @Override
    protected void addListener() {

    }
}
