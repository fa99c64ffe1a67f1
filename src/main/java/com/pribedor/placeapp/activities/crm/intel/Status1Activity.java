/*
 * Shows intel questions as a horizontal strip of steps above a pager holding one fragment per
 * question, and keeps those fragments current by polling. The question list and access result come
 * from the launching intent, or from the saved state after recreation, and are assigned before
 * super.onCreate is called. Tapping a step moves the pager, and paging moves the step highlight.
 * Unless the access status is 4, a timer runs QuestionVerifyTask every 20 seconds on the UI
 * thread. The task's result maps question ids to versions, and any question whose local version is
 * older has its page fragment updated.
 */
package com.pribedor.placeapp.activities.crm.intel;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.intel.StepAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.controls.ws.intel.QuestionVerifyTask;
import com.pribedor.placeapp.fragments.crmintel.BaseIntelResponsesFragment;
import com.pribedor.placeapp.fragments.crmintel.Status1Fragment;
import com.pribedor.placeapp.fragments.crmintel.Status3Fragment;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Status1Activity extends BaseActivity implements View.OnClickListener, ApiListener {
	/**
	 * Shared by the step adapter and the pager adapter. Its order defines page positions, and
	 * onConnectionSuccess relies on that order through indexOf.
	 */
	ArrayList<IntelQuestion> mData;
	StepAdapter mStepAdapter;
	
	RecyclerView mListQuestion;
	ViewPager mPager;
	PagerAdapter mPagerAdapter;
	/**
	 * Its status picks the fragment type (1 or 3) and whether polling runs (any status but 4). Its
	 * code is sent with every verify request.
	 */
	AccessTask.AccessResult mAccessResult;
	
	View mLayoutContent;
	// to show the case when it's already responded
	TextView mTvMessage;
	
	/**
	 * Polling timer. It is null when the status is 4 or after onDestroy.
	 */
	Timer mTimer;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A non-null bundle means the activity was recreated, so the saved copies take precedence
		// over the intent extras.
		if(savedInstanceState != null){
			mData = (ArrayList<IntelQuestion>) savedInstanceState.getSerializable("data");
			mAccessResult = (AccessTask.AccessResult) savedInstanceState.getSerializable("access_result");
		}else{
			mData = (ArrayList<IntelQuestion>) getIntent().getSerializableExtra("data");
			mAccessResult = (AccessTask.AccessResult) getIntent().getSerializableExtra("access_result");
		}
		
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Both values are stored so that onCreate can restore them on recreation instead of
		// reading the intent.
		outState.putSerializable("data", mData);
		outState.putSerializable("access_result", mAccessResult);
		
		super.onSaveInstanceState(outState);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from starting verify tasks for a destroyed activity. Purge
		// removes the cancelled task from the timer's queue.
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	
	@Override
	protected int initLayout() {
		return R.layout.activity_crmintel_status1;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		setNavTitle(mTAConfigs.getConfig("TabCRMIntel", mTATranslations.getTranslation("menu_crmintel", "CRM Intel").getValue()));
		
		mLayoutContent = findViewById(R.id.layout_content);
		mTvMessage = (TextView) findViewById(R.id.tv_message);
		mListQuestion = (RecyclerView) findViewById(R.id.list_question);
		mPager = (ViewPager) findViewById(R.id.pager);
		
		mListQuestion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// set adapter for list step
		mStepAdapter = new StepAdapter(this, mData, new StepAdapter.IOnItemClicklistener() {
			@Override
			public void onItemClick(IntelQuestion question, int position) {
				// A step's position equals its page position because both adapters index the same
				// mData.
				mPager.setCurrentItem(position);
			}
		});
		
		mListQuestion.setAdapter(mStepAdapter);
		
		// Instantiate a ViewPager and a PagerAdapter.
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		
		// poll for question updates every 20 seconds unless the status is 4
		if(mAccessResult.getStatus() != 4){
			mTimer = new Timer();
			
			// The first run is at 20 s and later runs follow every 20 s. The timer thread only
			// posts to the UI thread, and the task is created and executed there.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new QuestionVerifyTask(Status1Activity.this, Status1Activity.this, mAccessResult.getCode()).execute();
						}
					});
				}
			}, 20000L, 20000L);
		}
	}
	
	/**
	 * Hides the question content and shows the translated already-responded message. It gets the
	 * translation helper from the application instance.
	 */
	public void showResult(){
		mTvMessage.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_intel_response_end", "You already responded").getValue());
		mTvMessage.setVisibility(View.VISIBLE);
		mLayoutContent.setVisibility(View.GONE);	
	}

	@Override
	protected void addListener() {
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            	mStepAdapter.setSelectedItemPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseTask task) {
		
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		// Only verify results are handled here. The result is cast to a map from question id to
		// latest version.
		if(task instanceof QuestionVerifyTask){
			Map<String, Long> newData = (Map<String, Long>) result;
			for (IntelQuestion question : mData) {
				if(newData.containsKey(question.getId())){
					// Example: with local version 2 and server version 3, that question's fragment
					// gets updateQuestionData(3). Equal or lower server versions are ignored.
					if(question.getVersion() < newData.get(question.getId())){
						// indexOf gives the page position, which matches the
						// one-fragment-per-question order built in the PagerAdapter constructor.
						mPagerAdapter.getItem(mData.indexOf(question)).updateQuestionData(newData.get(question.getId()));
					}
				}
			}
		}
	}

	@Override
	public void onConnectionError(BaseTask task, Exception e) {
		
	}
	
	
	/*
	 * Pager Adapter
	 */
	private class PagerAdapter extends FragmentPagerAdapter{
		
		List<BaseIntelResponsesFragment> fragments;
		
		/**
		 * Builds every fragment up front, in mData order. Status 1 creates Status1Fragment, status
		 * 3 creates Status3Fragment, and any other status adds no fragment.
		 */
		public PagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<>();
			for (IntelQuestion question : mData) {
				if(mAccessResult.getStatus() == 1){
					fragments.add(Status1Fragment.newInstance(mAccessResult, question, mData));
				}else if(mAccessResult.getStatus() == 3){
					fragments.add(Status3Fragment.newInstance(mAccessResult, question, mData));
				}
				
			}
		}

		@Override
        public int getCount() {
            return fragments.size();
        }
		
		@Override
        public BaseIntelResponsesFragment getItem(int position) {
            return fragments.get(position);
        }
		
		/**
		 * After recreation the FragmentManager can return an existing fragment instead of the one
		 * built in the constructor. Storing it here keeps getItem, and so the version updates,
		 * pointed at the fragment that is actually shown.
		 */
		@Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseIntelResponsesFragment fragment = (BaseIntelResponsesFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
	}

}
