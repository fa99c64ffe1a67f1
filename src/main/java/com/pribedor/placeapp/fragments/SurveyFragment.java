/*
 * Lists surveys fetched from the survey web service for this app code, device id and session
 * language. A tapped survey opens in the questions activity, or in the report activity when its
 * isEng flag is false. initComponents creates the helpers and the web-service control and starts
 * the first load at once. The connection callbacks swap the progress view, the no-data text and
 * the adapter, and a survey finished in the questions activity with RESULT_OK triggers a reload
 * through onActivityResult.
 */
package com.pribedor.placeapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.SurveyQuestionsActivity;
import com.pribedor.placeapp.activities.SurveyReportQuestionsActivity;
import com.pribedor.placeapp.adapters.SurveyAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.SurveyWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Survey;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class SurveyFragment extends BaseFragment implements WebServiceCommunicatorListener {

	private View mProgressBar;

	private ListView mList;

	private TextView mTvNodata;

	private TranslationsDataHelper mTATranslations;

	private SessionManager mSessionManager;

	private SurveyWSControl mWSControler;

	private SurveyAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mSessionManager = new SessionManager(getActivity());

		mList = (ListView) getView().findViewById(R.id.listview);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mTvNodata.setText(mTATranslations.getTranslation("no_survey", "No survey").getValue());

		mWSControler = new SurveyWSControl(getActivity(), this);
		// loadData needs mWSControler and mSessionManager, so it runs only after both are created.
		loadData();
	}

	@Override
	public void loadData() {
		mWSControler.getSurveyList(mSessionManager.getAppCode(), Utils.getDeviceId(getActivity()), mSessionManager.getLanguage("en"), "CH");
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight to adapter items because this list has no header views.
				Survey survey = (Survey) mAdapter.getItem(position);
				if (survey.isEng()) {
					Intent intent = new Intent(getActivity(), SurveyQuestionsActivity.class);
					intent.putExtra("survey", survey);
					// Request code 1000 is the one onActivityResult checks before reloading; the
					// report path uses startActivity and causes no reload.
					startActivityForResult(intent, 1000);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					Intent intent = new Intent(getActivity(), SurveyReportQuestionsActivity.class);
					intent.putExtra("survey", survey);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
		mProgressBar.setVisibility(View.VISIBLE);
		mTvNodata.setVisibility(View.GONE);
		// Clearing the old adapter empties the list while the new request runs.
		if (mAdapter != null)
			mAdapter.clear();

	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {
		mProgressBar.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response) {
		mProgressBar.setVisibility(View.GONE);
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_SURVEY_LIST) {
			// This local list of parsed surveys hides the ListView field, which is reached as
			// this.mList below.
			ArrayList<Survey> mList = SurveyWSControl.parseSurvey(response);

			if (mList.size() == 0) {
				mTvNodata.setVisibility(View.VISIBLE);
			} else {
				try {
					mAdapter = new SurveyAdapter(getActivity(), mList);
					this.mList.setAdapter(mAdapter);
					// a single survey is opened directly
					if (mAdapter.getCount() == 1) {
						// The registered listener is called directly with position 0 and a null
						// view, so it must not use its view argument; any exception from building
						// the adapter or from this call is caught and discarded.
						this.mList.getOnItemClickListener().onItemClick(this.mList, null, 0, 0);
					}

				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
			loadData();
	}
}
