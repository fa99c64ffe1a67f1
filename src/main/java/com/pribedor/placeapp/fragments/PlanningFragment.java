/*
 * Lets the user pick a street by autocomplete, then opens PlanningDetailActivity with that street,
 * all services, and the planning items of the street's group. loadStreet, called from
 * initComponents, starts three web requests, each begun when the previous response arrives, and
 * the fragment listens to all of them. Only after the third response does showData attach the
 * adapters and reveal the content, so the street adapter and the planning items are null until
 * then.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.PlanningDetailActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.PlanningServiceAdapter;
import com.pribedor.placeapp.adapters.PlanningStreetAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.PlanningWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.PlanningItem;
import com.pribedor.placeapp.objects.PlanningService;
import com.pribedor.placeapp.objects.PlanningStreet;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.ExpandableHeightListView;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanningFragment extends BaseFragment implements WebServiceCommunicatorListener{
    
    private AutoCompleteTextView mEdtStreet;
    
    private SessionManager mSessionManager;
    /**
     * Stays null until showData; the text watcher and the item listener rely on that.
     */
    PlanningStreetAdapter mStreetAdapter;
    private TranslationsDataHelper mTATranslation;
    
    private List<PlanningStreet> mStreets;
    private View mProgressBar;
    private View mLayoutContent;
    private ExpandableHeightListView mListService;
    private List<PlanningService> mServices;
    /**
     * Filled only by the last response; items can be clicked only after showData, by which time
     * this list is set.
     */
    private List<PlanningItem> mPlanningItems;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_planning, container, false);
	}
	
	@Override
    protected void initComponents() {
		
		// load translation
        mTATranslation = TranslationsDataHelper.getInstance(getActivity());
        
        mSessionManager = new SessionManager(getActivity());
		mEdtStreet = (AutoCompleteTextView) getView().findViewById(R.id.edt_street);
        mEdtStreet.setHint(mTATranslation.getTranslation("enter_street", "Enter your street").getValue());
        mListService = (ExpandableHeightListView) getView().findViewById(R.id.list_service);
        
        mLayoutContent = getView().findViewById(R.id.layout_content);
        mProgressBar = getView().findViewById(R.id.prg_loading);
        
        final TextView tvIntro = (TextView) getView().findViewById(R.id.tv_intro_planning);
        // Assumes the hosting activity is a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        tvIntro.setTextColor(((BaseActivity)getActivity()).getTextColor());
        // The layout's own intro text is the fallback when no translation exists.
        tvIntro.setText(mTATranslation.getTranslation("intro_planning", tvIntro.getText()
                .toString()).getValue());
        loadStreet();
    }

    @Override
    protected void addListener() {
        mEdtStreet.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering and the drop-down start at three characters, and are skipped while the
                // adapter is still null during loading.
                if (s.length() >= 3 && mStreetAdapter != null) {
                    mStreetAdapter.getFilter().filter(s);
                    mEdtStreet.showDropDown();
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        mEdtStreet.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered list shown in the drop-down, so the item is
                // read from that same adapter.
                PlanningStreet street = mStreetAdapter.getItem(position);
                mEdtStreet.setText(street.getName());
                // Places the cursor after the chosen street name.
                mEdtStreet.setSelection(mEdtStreet.getText().length());
                
                ArrayList<PlanningItem> alItems = new ArrayList<PlanningItem>();
                // Keeps only the planning items whose group id equals the street's, e.g. a street
                // in group 4 passes on just the items of group 4.
                for (PlanningItem item : mPlanningItems) {
                    if (item.getGroupId() == street.getGroupId()) {
                        alItems.add(item);
                    }
                }
                
                Intent intent = new Intent(getActivity(), PlanningDetailActivity.class);
                intent.putExtra("street", street);
                // The cast selects putExtra(String, Serializable); the list returned by the parser
                // must be Serializable or the cast throws ClassCastException.
                intent.putExtra("services", (Serializable)mServices );
                intent.putExtra("items", alItems);
                startActivity(intent);
            }
        });
    }

    private void showData() {
        mLayoutContent.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        
        // add data to view
        mStreetAdapter = new PlanningStreetAdapter(getActivity(), mStreets);
        mEdtStreet.setAdapter(mStreetAdapter );
        mListService.setAdapter(new PlanningServiceAdapter(getActivity(), mServices));
    }

    private void loadStreet() {
        // Each request gets its own PlanningWSControl with this fragment as listener, and
        // onConnectionDone picks the next step by flag.
        PlanningWSControl ws = new PlanningWSControl(getActivity(), this);
        ws.getStreetList(mSessionManager.getAppCode());
    }
    
    private void loadService() {
        PlanningWSControl ws = new PlanningWSControl(getActivity(), this);
        ws.getServiceList(mSessionManager.getAppCode(), mSessionManager.getLanguage());
    }
    
    private void loadPlanning() {
        PlanningWSControl ws = new PlanningWSControl(getActivity(), this);
        ws.getPlanningList(mSessionManager.getAppCode());
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
        // Only the street request hides the content and shows progress, so the spinner stays up
        // across all three requests until showData or an error.
        if (flag == WebServiceCommunicator.WebServiceFlag.PLANNING_GET_STREET) {
            mLayoutContent.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String result) {
        // On any failure the progress is hidden, the content layout stays hidden and no further
        // request is made.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String result) {
        // requests are chained: streets, then services, then planning
        if (flag == WebServiceCommunicator.WebServiceFlag.PLANNING_GET_STREET) {
            mStreets = PlanningWSControl.parseStreetList(result);
            loadService();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.PLANNING_GET_SERVICE) {
            mServices = PlanningWSControl.parseServiceList(result);
            loadPlanning();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.PLANNING_LIST) {
            mPlanningItems = PlanningWSControl.parsePlanningList(result);
            showData();
        }
    }

}
