/*
 * Shows CAB items as swipeable status pages, one page per entry of mStatuses, with back and next
 * arrows, a translated status title, and extra controls that appear only on the last page.
 * initComponents picks the statuses and finds the views. loadData binds one reused adapter and
 * returns to the remembered page. addListener wires the buttons and the page-change listener.
 * mCurrentStatusPos is the shared cursor: page changes write it, and the arrows, title and resume
 * logic read it. The filter popup, the list/timeline toggle and the PDF nav button all act on the
 * last page's fragment.
 */
package com.pribedor.placeapp.fragments.crm.cab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.dialogs.crm.CABFilterPopup;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class CABsFragment extends BaseFragment implements OnClickListener {
	private ViewPager mPager;
	private ViewPagerAdapter mAdapter;
	private ImageView mBtnBackStep, mBtnNextStep,mBtnViewType,mBtnFilter;
	
	/**
	 * Index of the page being shown. onPageSelected writes it, and loadData, the arrow clicks and
	 * the title logic read it.
	 */
	private int mCurrentStatusPos = 0;
	private CABFilterPopup mFilterPopup;
	/**
	 * Status codes in pager order. The last entry is the page that owns the filter, view-type and
	 * PDF controls.
	 */
	private int[] mStatuses;
	private TextView mTvStatusTitle;
	@Override
	protected void initComponents() {
		((CRMMainActivity)getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_cab", "CAB").getValue());
		
		// A CAB profile gets three status pages and any other profile gets two. The adapter
		// repeats the same check, so its page count equals mStatuses.length.
		if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isProfileCAB())
			mStatuses = new  int[]{1, 2, 3};
		else
			mStatuses = new  int[]{2, 3};
		
		mTvStatusTitle = (TextView)getView().findViewById(R.id.tv_status_title);
		mPager = (ViewPager)getView().findViewById(R.id.cabs_pager);
		mBtnBackStep = (ImageView)getView().findViewById(R.id.btn_back_step);
		mBtnNextStep = (ImageView)getView().findViewById(R.id.btn_next_step);
		mBtnViewType = (ImageView)getView().findViewById(R.id.btn_view_type);
		mBtnFilter = (ImageView)getView().findViewById(R.id.btn_filter);
		// The popup is built only once per fragment instance, so a selection made earlier is kept
		// if initComponents runs again.
		if(mFilterPopup==null){
			mFilterPopup = new CABFilterPopup(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mBtnFilter.setBackgroundColor(Color.TRANSPARENT);
					mBtnFilter.setColorFilter(Color.WHITE);
					// Closing the popup applies its current selection to the last page and
					// returns the button to its idle look.
					mAdapter.getItem(mStatuses.length - 1).filter(mFilterPopup.getSelectedUsers(), 
										  mFilterPopup.isSelectedAllUsers(), 
										  mFilterPopup.getSelectedDomain(), 
										  mFilterPopup.isSelectedAllDomain());
				}
			});			
		}
		
		// The key depends on distance from the end. With three statuses, page 2 maps to
		// crm_cab_validated, page 1 to crm_cab_submitted and page 0 to crm_cab_totrait. With two
		// statuses, page 1 is validated and page 0 is submitted. The key doubles as its own
		// fallback text.
		String statustitle = (mCurrentStatusPos == mStatuses.length - 1) ? "crm_cab_validated":((mCurrentStatusPos==mStatuses.length - 2)?"crm_cab_submitted":"crm_cab_totrait");
		mTvStatusTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation(statustitle, statustitle).getValue());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The arrows are hidden at either end of the range, so a click never asks the pager for an
		// index outside its pages.
		if(mCurrentStatusPos==0){
			mBtnBackStep.setVisibility(View.INVISIBLE);
		}else
			mBtnBackStep.setVisibility(View.VISIBLE);
		
		if(mCurrentStatusPos==mStatuses.length - 1){
			mBtnNextStep.setVisibility(View.INVISIBLE);			
		}else
			mBtnNextStep.setVisibility(View.VISIBLE);
			
		// loadData must come after mStatuses is set, because the adapter constructor reads it on
		// first use.
		loadData();
		((CRMMainActivity)getActivity()).showIndicatorView(3, mPager.getCurrentItem());
		// This is posted so it runs after the pager has applied the restored page. If that page is
		// the last one, the runnable re-syncs the toggle icon, the PDF button and the title.
		mPager.post(new Runnable() {
			
			@Override
			public void run() {
				if(mPager.getCurrentItem()==mStatuses.length - 1){
					if(mAdapter.getItem(mStatuses.length - 1).getStyle()==CABsPageFragment.Style.LIST)
						mBtnViewType.setImageResource(R.drawable.ic_cab_time_life);
					else
						mBtnViewType.setImageResource(R.drawable.ic_cab_list);
					showPdfIcon();
					String statustitle = (mCurrentStatusPos == mStatuses.length - 1) ? "crm_cab_validated":((mCurrentStatusPos==mStatuses.length - 2)?"crm_cab_submitted":"crm_cab_totrait");					
					mTvStatusTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation(statustitle, statustitle).getValue());										
				}
			}
		});
			

	}
	
	/**
	 * The indicator and the right nav button live on the shared activity, so they are removed here
	 * before another screen shows.
	 */
	@Override
	public void onPause() {
		((CRMMainActivity)getActivity()).hideIndicatorView();
		((CRMMainActivity)getActivity()).hideNavBtnRight();
		super.onPause();
	}

	@Override
	public void loadData() {
		// The adapter and its page fragments are created once and reused on every resume.
		if(mAdapter==null)
			mAdapter = new ViewPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		// Passing false jumps to the remembered page without a scroll animation.
		mPager.setCurrentItem(mCurrentStatusPos, false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_crm_cabs, container,false);
	}
	@Override
	protected void addListener() {
		mBtnBackStep.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
		mBtnFilter.setOnClickListener(this);
		mBtnViewType.setOnClickListener(this);
		mPager.addOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				mCurrentStatusPos = pos;
				((CRMMainActivity)getActivity()).showIndicatorAtPosition(mCurrentStatusPos);
				
				// Next stays visible until the last index, count - 1. With three pages, positions
				// 0 and 1 show it and position 2 hides it.
				if(mCurrentStatusPos<mPager.getAdapter().getCount()-1)
					mBtnNextStep.setVisibility(View.VISIBLE);
				else
					mBtnNextStep.setVisibility(View.GONE);
				
				if(mCurrentStatusPos>0)
					mBtnBackStep.setVisibility(View.VISIBLE);
				else
					mBtnBackStep.setVisibility(View.GONE);
				
				if(mCurrentStatusPos==mStatuses.length-1){
					mBtnViewType.setVisibility(View.VISIBLE);
					mBtnFilter.setVisibility(View.VISIBLE);
					// The icon shows the style a tap would switch to, not the current one.
					if(mAdapter.getItem(mStatuses.length-1).getStyle()==CABsPageFragment.Style.LIST)
						mBtnViewType.setImageResource(R.drawable.ic_cab_time_life);
					else
						mBtnViewType.setImageResource(R.drawable.ic_cab_list);
					showPdfIcon();
				}
				else{
					mBtnViewType.setVisibility(View.GONE);
					mBtnFilter.setVisibility(View.GONE);
					((BaseActivity)getActivity()).hideNavBtnRight();
				}				
				
				String statustitle = (mCurrentStatusPos == mStatuses.length - 1) ? "crm_cab_validated":((mCurrentStatusPos==mStatuses.length - 2)?"crm_cab_submitted":"crm_cab_totrait");					
				mTvStatusTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation(statustitle, statustitle).getValue());				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// This is deferred until after layout so the popup's initial selection is applied to the
		// last page once its fragment is attached.
		mPager.post(new Runnable() {			
			@Override
			public void run() {
				mAdapter.getItem(mStatuses.length - 1).filter(mFilterPopup.getSelectedUsers(), 
						  mFilterPopup.isSelectedAllUsers(), 
						  mFilterPopup.getSelectedDomain(), 
						  mFilterPopup.isSelectedAllDomain());	
			}
		});

	}
	/**
	 * Adds a PDF button to the activity's nav bar. Tapping it asks the last page to generate the
	 * document.
	 */
	private void showPdfIcon(){
		((BaseActivity)getActivity()).showNavBtnRight(null, R.drawable.cab_ic_pdf, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAdapter.getItem(mStatuses.length - 1).generatePdf();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back_step:{
				if(mPager.getAdapter()!=null)
					mPager.setCurrentItem(mCurrentStatusPos-1);
				break;
			}
			case R.id.btn_next_step:{
				if(mPager.getAdapter()!=null)
					mPager.setCurrentItem(mCurrentStatusPos+1);
				break;
			}
			case R.id.btn_view_type:{
				// Toggles the last page between LIST and TIMELINE. Each branch sets the icon to
				// the opposite style of the one it applies.
				if(mAdapter.getItem(mStatuses.length - 1).getStyle()!=CABsPageFragment.Style.LIST){
					mBtnViewType.setImageResource(R.drawable.ic_cab_time_life);					
					mAdapter.getItem(mStatuses.length - 1).setViewType(CABsPageFragment.Style.LIST);
				}
				else{
					mBtnViewType.setImageResource(R.drawable.ic_cab_list);
					mAdapter.getItem(mStatuses.length - 1).setViewType(CABsPageFragment.Style.TIMELINE);
				}
				break;				
			}
			case R.id.btn_filter:{
				mFilterPopup.show(getActivity(), getActivity().getWindow().getDecorView(), v);
				// The button is highlighted while the popup is open. The dismiss listener restores
				// transparent and white and then applies the filter.
				mBtnFilter.setColorFilter(getResources().getColor(R.color.crm_ovourage_color));
				mBtnFilter.setBackgroundColor(Color.WHITE);
				break;
			}
				
		}
		
	}
	
	/**
	 * Holds every page fragment in a list built up front instead of creating pages on demand.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter{

		List<CABsPageFragment> fragments = new ArrayList<CABsPageFragment>();
		public ViewPagerAdapter(final FragmentManager fm) {
			super(fm);
			// This reads mStatuses, so the adapter must be constructed after initComponents has
			// filled the array.
			fragments.add(CABsPageFragment.newInstance(mStatuses[0]));
			fragments.add(CABsPageFragment.newInstance(mStatuses[1]));
			if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isProfileCAB())
				fragments.add(CABsPageFragment.newInstance(mStatuses[2]));			
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public CABsPageFragment getItem(final int pos) {
			return fragments.get(pos);
		}
	}

}
