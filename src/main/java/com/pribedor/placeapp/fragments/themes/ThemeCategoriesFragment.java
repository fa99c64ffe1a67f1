/*
 * Shows a list of theme categories, taken from the local table when it holds any and otherwise
 * fetched from the web service. A fetched list is written back to the table in the order it was
 * received. loadData chooses between the cache and the network, the web callbacks switch between
 * the progress bar, the no-data text and the list, and setAdapter draws the rows in the configured
 * text colour. Tapping a category opens ThemesActivity for a result, and an OK result closes the
 * hosting activity as well. initComponents must run before loadData, because it creates the table
 * adapter, web control and strings that loadData uses.
 */
package com.pribedor.placeapp.fragments.themes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ThemesActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ThemeCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetThemeCategoriesWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ThemeCategoriesFragment extends BaseFragment implements AdapterView.OnItemClickListener,
                WebServiceCommunicatorListener {

        private ListView mLvItem;                       
        private View mLayoutProgressBar;
        private TextView mTvNodata;
        private ArrayAdapter<ThemeCategory> mAdapter;
        
        private GetThemeCategoriesWSControl mWSGetThemes;
        private ThemeCategoriesTableAdapter mTableAdapter;
        private SessionManager mSessionManager;
        /**
         * Row text colour, set once in initComponents from the config or from the default blue
         * resource.
         */
        private int    mIntTextColor;
        private ConfigsDataHelper mTAConfigs;
        
        /**
         * Translated messages resolved in initComponents, with English fallbacks when no
         * translation exists.
         */
        private String mStringNoItem, mStringWebConnectFailt;
        private TranslationsDataHelper mTranslationsDataHelper;

        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                View view = inflater
                                .inflate(R.layout.fragment_list, container, false);
                return view;
        }

        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                loadData();
        }

        @Override
        protected void initComponents() {
                mLvItem = (ListView)getView().findViewById(R.id.lv_item);
                mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
                mTvNodata = (TextView)getView().findViewById(R.id.tv_nodata);

                mWSGetThemes = new GetThemeCategoriesWSControl(getActivity(), this);

                mTAConfigs = ConfigsDataHelper.getInstance(getActivity());        
                

                mTableAdapter = new ThemeCategoriesTableAdapter(getActivity());
                mTranslationsDataHelper = TranslationsDataHelper.getInstance(getActivity());
                mSessionManager = new SessionManager(getActivity());
                mStringNoItem = mTranslationsDataHelper.getTranslation("no_item", "No data available").getValue();        
                mStringWebConnectFailt = mTranslationsDataHelper.getTranslation("web_connexion_problem", "Can't connect to server").getValue();
                		
                // The config stores the colour without its leading hash, so one is prepended: a
                // value of 336699 parses as #336699. A missing key falls back to the resource
                // colour, and a malformed value makes Color.parseColor throw.
                String color = mTAConfigs.getConfig("color_text");
                if (color != null) {
                        mIntTextColor = Color.parseColor("#"+color);
                }
                else {
                        mIntTextColor = getActivity().getResources().getColor(R.color.color_blue);
                }
        }

        protected void addListener() {
                mLvItem.setOnItemClickListener(this);
        }
        
        @Override
        public void loadData() {
                String appCode = "YOUR_APP_CODE";
                ArrayList<ThemeCategory> arrList = mTableAdapter.getThemeCategories();
                // The service is called only when the cache is empty and a network is reachable. A
                // non-empty cache is shown without refreshing it, and an empty cache with no
                // network goes straight to setAdapter, which shows the no-data message rather than
                // the connection error.
                if (arrList.size() == 0 && Utils.isNetworkConnected(getActivity())) {
                        mWSGetThemes.getThemeCategories(appCode, mSessionManager.getLanguage("en"), "CH");
                }
                else {
                        setAdapter(arrList);
                }
        }
        
        private void setAdapter(ArrayList<ThemeCategory> arrList) {
                // An empty list leaves any earlier adapter on the list view untouched and only
                // reveals the message.
                if (arrList.size() == 0) {
                        mTvNodata.setVisibility(View.VISIBLE);
                        mTvNodata.setText(mStringNoItem);
                } 
                else {
                        mTvNodata.setVisibility(View.GONE);
                        // The stock ArrayAdapter fills each row with the item's toString text,
                        // which works only when spinner_item's root is a TextView. The override
                        // relies on the same fact for its cast and recolours every row.
                        mAdapter = new ArrayAdapter<ThemeCategory>(getActivity(),R.layout.spinner_item, arrList) {
                                public View getView(int position, View convertView, android.view.ViewGroup parent) {
                                        View view = super.getView(position, convertView, parent);
                                        ((TextView)view).setTextColor(mIntTextColor);
                                        return view;
                                }
                        };
                        mLvItem.setAdapter(mAdapter);
                }                
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                ThemeCategory theme = (ThemeCategory)mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ThemesActivity.class);
                // putExtra with an object resolves to the Serializable or Parcelable overload, so
                // ThemeCategory must be one of these for ThemesActivity to read it back under this
                // key.
                intent.putExtra("_category_item", theme);
                startActivityForResult(intent, 1);
        }
        
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {      
                // Request code 1 is the one used in onItemClick. When ThemesActivity reports OK,
                // this screen closes too instead of returning to the category list.
                if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                        getActivity().finish();
                }
        }

        @Override
        public void onConnectionOpen(BaseWSControl control,
                        WebServiceCommunicator.WebServiceFlag callbackFlag) {
                mLayoutProgressBar.setVisibility(View.VISIBLE);
                mTvNodata.setVisibility(View.GONE);
        }

        @Override
        public void onConnectionError(BaseWSControl control,
                        WebServiceCommunicator.WebServiceFlag callbackFlag, String error) {
                mLayoutProgressBar.setVisibility(View.GONE);
                mTvNodata.setVisibility(View.VISIBLE);
                mTvNodata.setText(mStringWebConnectFailt);
        }

        @Override
        public void onConnectionDone(BaseWSControl control,
                        WebServiceCommunicator.WebServiceFlag callbackFlag, String response) {
                // The progress bar is hidden for any completed call, but only the category flag
                // updates the data.
                mLayoutProgressBar.setVisibility(View.GONE);
                if (callbackFlag == WebServiceCommunicator.WebServiceFlag.GET_THEME_CATEGORY) {
                        ArrayList<ThemeCategory> arrList = mWSGetThemes.parseThemeCategories(response);
                        // Clearing first replaces the cached set as a whole, so categories the
                        // server no longer returns disappear. Each category is stored with its
                        // list index as its order; for example, the third received category gets
                        // 2.
                        mTableAdapter.clearThemeCategories();
                        for (int i = 0; i < arrList.size(); i++) { 
                                mTableAdapter.addThemeCategory(arrList.get(i), i);
                        }
                        setAdapter(arrList);                        
                }                
        }
        
        @Override
        public void onDestroyView() {
        	if (mWSGetThemes != null) {
        		// Cancelling here stops the request before the views its callbacks touch are torn
        		// down.
        		mWSGetThemes.cancel();
        	}
        	super.onDestroyView();
        }
}
