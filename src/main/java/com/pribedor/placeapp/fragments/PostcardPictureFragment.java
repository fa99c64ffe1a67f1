/*
 * Shows the image files in the app's external "PostCard" directory in a pager, or a "No Item" text
 * when there are none. reload rebuilds the file list and adapter and switches which of the two
 * views is visible. It then calls updateNavigation, which puts share and delete buttons in the
 * host activity's navigation bar only while items exist. Deleting removes the file on disk and
 * then reloads, so the list is rebuilt from the directory. Both nav buttons are hidden again when
 * the view is destroyed.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.PostCardPictureAdapter;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.AViewPager;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;

public class PostcardPictureFragment extends BaseFragment {
	private AViewPager mViewPager;
	private PostCardPictureAdapter mAdapter;
	private ArrayList<String> mItems;
	private TextView mTvNoData;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;
	private File mDirectory;
	

	/**
	 * Draws a laid-out view into a new bitmap of the view's current size. RGB_565 keeps no alpha
	 * channel, so transparency is lost.
	 */
	public static Bitmap loadBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(returnedBitmap);
        view.layout(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());
        view.draw(canvas);
        return returnedBitmap;
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDirectory = getActivity().getExternalFilesDir("PostCard");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// reload needs mViewPager and mTvNoData, so it has to run after initComponents has found
		// them.
		reload();
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mViewPager = (AViewPager)getView().findViewById(R.id.vpg);
		mTvNoData = (TextView)getView().findViewById(R.id.tv_nodata);
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTvNoData.setText(mTATranslations.getTranslation("no_item", "No Item").getValue());
	}

	@Override
	protected void addListener() {
		
	}

	public void reload(){
		mItems = new ArrayList<String>();
		// Only plain files are kept and subdirectories are skipped. The order is whatever
		// listFiles returns, which is unspecified.
		for(File f : mDirectory.listFiles()){
			if(f.isFile()){
				mItems.add(f.getAbsolutePath());
			}
		}
		// Every reload builds a new adapter from the fresh list, replacing the previous one.
		mAdapter = new PostCardPictureAdapter(getActivity(), mItems, mViewPager);
		mViewPager.setAdapter(mAdapter);
		if(mItems.size() > 0){
			mTvNoData.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
		}else{
			mTvNoData.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
		}

		updateNavigation();
	}
	
	public void updateNavigation(){
        // With zero items both nav buttons are hidden. Otherwise share and delete are shown, each
        // given its config value ("TabLogoShare", "TabLogoRemove") together with a drawable.
        if(mAdapter.getCount() > 0){
    			((BaseActivity)getActivity()).showNavBtnRight2(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_share,
    					new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					onShare();
    				}
    			});

    			((BaseActivity)getActivity()).showNavBtnRight(mTAConfigs.getConfig("TabLogoRemove"), R.drawable.ic_recycle,
    					new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// The current pager index picks the file from mItems, which matches the
    					// adapter because reload builds both from the same list. reload then
    					// rereads the directory.
    					new File(mItems.get(mViewPager.getCurrentItem())).delete();
    					mAdapter.remove(mViewPager.getCurrentItem());
    					reload();
    				}
    			});
        }else{
        	((BaseActivity)getActivity()).hideNavBtnRight();
        	((BaseActivity)getActivity()).hideNavRight2();
        }
	}
	
	@Override
	public void onDestroyView() {
		((BaseActivity)getActivity()).hideNavBtnRight();
		((BaseActivity)getActivity()).hideNavRight2();
		super.onDestroyView();
	}
	
	public void onShare(){
		Log.d("SHARE", ""+mViewPager.getChildCount());
        File imageFileToShare = new File(mItems.get(mViewPager.getCurrentItem()));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share"));
	}
}
