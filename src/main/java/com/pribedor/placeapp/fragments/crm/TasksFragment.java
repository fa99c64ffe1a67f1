/*
 * Shows a CRM user's tasks on three swipeable pages: today (with older tasks), tomorrow, and
 * later. When the view is set up, filterData is posted to the pager's message queue so it runs
 * after setup finishes. It queries all four task groups on a background thread, then builds the
 * page adapter or refreshes the pages. Swipes and the back/next buttons both move the pager.
 * onPageSelected writes the page index into mDiffDate, and updateView uses that index to set the
 * heading, hide the button at either end, and move the host activity's indicator.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMTaskAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TasksFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Each of the four lists is replaced whole by the background query. Page 0 receives
	 * mListDataFilter plus mListDataOldFilter, page 1 the tomorrow list, and page 2 the later
	 * list.
	 */
	private ArrayList<Task> mListDataFilter = new ArrayList<Task>();
	private ArrayList<Task> mListDataOldFilter = new ArrayList<Task>();
	private ArrayList<Task> mListDataTomorrowFilter = new ArrayList<Task>();
	private ArrayList<Task> mListDataNextFilter = new ArrayList<Task>();
	private TextView mTvLoading;
	private ImageView mBtnBack;
	private ImageView mBtnNext;
	private TextView mTvDate;
	private TextView mTvWelcome;

	private ViewPagerAdapter mAdapter;
	private ViewPager mPager;
	private Calendar mCurrentDate;
	/**
	 * Holds the selected page index, 0 to 2, and is passed to the activity's indicator calls. The
	 * pager's onPageSelected overwrites it, so it follows the pager even when a button changes it
	 * first.
	 */
	private int mDiffDate;
	private View mViewDialogLoading;

	@Override
	protected void initComponents() {
		((CRMMainActivity) getActivity())
				.setNavTitle(TranslationsDataHelper
						.getInstance(getActivity())
						.getTranslation("crm_task_list",
								"TO DO'S").getValue());
		mTvWelcome = (TextView) getView().findViewById(R.id.tv_welcome);
		mTvDate = (TextView) getView().findViewById(R.id.tv_date);
		mTvLoading = (TextView) getView().findViewById(R.id.tv_loading);
		mPager = (ViewPager) getView().findViewById(R.id.pager);

		mBtnBack = (ImageView) getView().findViewById(R.id.btn_back);
		mBtnNext = (ImageView) getView().findViewById(R.id.btn_next);

		mTvLoading.setText(TranslationsDataHelper
				.getInstance(getActivity())
				.getTranslation("loading", "Loading").getValue()
				+ "...");
		mTvWelcome.setText(TranslationsDataHelper
				.getInstance(getActivity())
				.getTranslation("welcome", "Welcome").getValue()
				+ " "
				+ SharedPreferenceHelper.getInstance(getActivity())
						.getCRMUserName());
		mViewDialogLoading = getView().findViewById(R.id.view_dialog);

		// The field lives as long as the fragment instance, so a recreated view keeps the shifted
		// date and page index instead of resetting them to today.
		if (mCurrentDate == null) {
			mCurrentDate = Calendar.getInstance();
			mCurrentDate.set(Calendar.HOUR, 0);
			mCurrentDate.set(Calendar.MINUTE, 0);
			mCurrentDate.set(Calendar.SECOND, 0);
			mCurrentDate.set(Calendar.MILLISECOND, 0);
			mDiffDate = 0;
		}

		updateView();

		// Posting the load to the message queue delays the query until initComponents, and
		// whatever calls it, has returned.
		mPager.post(new Runnable() {

			@Override
			public void run() {
				filterData();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		((CRMMainActivity) getActivity()).showIndicatorView(3, mDiffDate);
	}

	/**
	 * Removes the indicator that onResume and filterData show, so it does not stay on the activity
	 * once this screen is gone.
	 */
	@Override
	public void onPause() {
		((CRMMainActivity) getActivity()).hideIndicatorView();
		super.onPause();
	}

	private void filterData() {
		((CRMMainActivity) getActivity()).showIndicatorView(3, mDiffDate);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The buttons stay disabled until onPostExecute sets the adapter. Until then their
				// clicks only shift the counter and the date.
				mBtnBack.setEnabled(false);
				mBtnNext.setEnabled(false);
				mViewDialogLoading.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread and uses the application context rather than the
				// activity. Each of the four queries uses the same stored CRM user id.
				mListDataOldFilter = TaskTableAdapter
						.getInstance(IApplication.getInstance())
						.getOlderTask(
								SharedPreferenceHelper.getInstance(
										IApplication.getInstance())
										.getCRMUserId());
				mListDataFilter = TaskTableAdapter
						.getInstance(IApplication.getInstance())
						.getTodayTask(
								SharedPreferenceHelper.getInstance(
										IApplication.getInstance())
										.getCRMUserId());
				mListDataTomorrowFilter = TaskTableAdapter
						.getInstance(IApplication.getInstance())
						.getTomorrowTask(
								SharedPreferenceHelper.getInstance(
										IApplication.getInstance())
										.getCRMUserId());
				mListDataNextFilter = TaskTableAdapter
						.getInstance(IApplication.getInstance()).getNewerTask(
								SharedPreferenceHelper.getInstance(
										IApplication.getInstance())
										.getCRMUserId());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// If the fragment was detached while the query ran, the results are dropped and no
				// views are touched.
				if (getActivity() != null) {
					mViewDialogLoading.setVisibility(View.GONE);
					mBtnBack.setEnabled(true);
					mBtnNext.setEnabled(true);
					// The first load builds the three pages from the new lists. Later loads call
					// setData on the existing pages, which instantiateItem keeps pointing at the
					// fragments actually on screen.
					if (mAdapter == null)
						mAdapter = new ViewPagerAdapter(
								getChildFragmentManager());
					else {
						mAdapter.getItem(0).setData(mListDataFilter,
								mListDataOldFilter);
						mAdapter.getItem(1).setData(mListDataTomorrowFilter,
								null);
						mAdapter.getItem(2).setData(mListDataNextFilter, null);
					}
					mPager.setAdapter(mAdapter);
					// Reopens the page that was selected before the reload; without this the pager
					// would return to page 0.
					mPager.setCurrentItem(mDiffDate);
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Only re-enables the navigation buttons; the data itself is fetched by filterData.
	 */
	@Override
	public void loadData() {
		mBtnBack.setEnabled(true);
		mBtnNext.setEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_crm_tasks, container, false);
	}

	@Override
	protected void addListener() {
		mBtnBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mDiffDate = position;
				updateView();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// The counter and date shift first. setCurrentItem then fires onPageSelected, which
			// replaces mDiffDate with the pager's actual position, 0 to 2.
			mDiffDate--;
			mCurrentDate.add(Calendar.DATE, -1);
			if (mPager.getAdapter() != null) {
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			}
			break;
		case R.id.btn_next:
			mDiffDate++;
			mCurrentDate.add(Calendar.DATE, 1);
			if (mPager.getAdapter() != null) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the page index to its heading. For example, 0 gives "Today" with back hidden, 2 gives
	 * "Next" with next hidden, and 1 gives "Tomorrow" with both buttons shown.
	 */
	private void updateView() {
		if (mDiffDate == 0) {
			mBtnBack.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
			mTvDate.setText(TranslationsDataHelper.getInstance(getActivity())
					.getTranslation("crm_today", "Today")
					.getValue());
		} else if (mDiffDate == 2) {
			mBtnNext.setVisibility(View.INVISIBLE);
			mBtnBack.setVisibility(View.VISIBLE);
			mTvDate.setText(TranslationsDataHelper.getInstance(getActivity())
					.getTranslation("crm_next", "Next").getValue());
		} else {
			mTvDate.setText(TranslationsDataHelper.getInstance(getActivity())
					.getTranslation("crm_tomorrow", "Tomorrow")
					.getValue());
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}

		((CRMMainActivity) getActivity()).showIndicatorAtPosition(mDiffDate);
	}

	/**
	 * Always holds exactly three pages, created from the lists current when the adapter is built.
	 * Page 2 uses the DATE display type, and pages 0 and 1 use HOUR.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		List<TaskPageFragment> fragments;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<TaskPageFragment>();
			fragments.add(TaskPageFragment.newInstance(mListDataFilter,
					mListDataOldFilter, CRMTaskAdapter.Type.HOUR));
			fragments.add(TaskPageFragment.newInstance(mListDataTomorrowFilter,
					null, CRMTaskAdapter.Type.HOUR));
			fragments.add(TaskPageFragment.newInstance(mListDataNextFilter,
					null, CRMTaskAdapter.Type.DATE));
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public TaskPageFragment getItem(int position) {
			return fragments.get(position);
		}

		// The pager reuses a page the system restored; it takes that page's place so setData
		// reaches the page on screen.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			fragments.set(position, (TaskPageFragment) super.instantiateItem(container, position));
			return fragments.get(position);
		}

	}
}
