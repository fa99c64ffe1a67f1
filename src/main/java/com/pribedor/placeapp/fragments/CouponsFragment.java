/*
 * Shows the coupons for the configured article. It prefers a list handed in through setCoupons,
 * then the local coupon table, and calls the web service only when the table is empty and the
 * network is up. A web response replaces that article's stored coupons, becomes mCoupons and is
 * displayed. Progress and the no-data label are switched by the web service callbacks. Tapping a
 * row opens the detail activity with the whole list and the tapped index, and any pending request
 * is cancelled when the view goes away.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.CouponDetailActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.CouponsAdapter;
import com.pribedor.placeapp.controls.db.CouponsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetCouponsWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Vue de coupon
 *
 */
public class CouponsFragment extends BaseFragment implements AdapterView.OnItemClickListener,WebServiceCommunicatorListener {

	private GetCouponsWSControl mWSGetCoupons;
	private long articleID;
	private ConfigsDataHelper mTAConfigs;
	private CouponsTableAdapter mTableAdapter;
	private TranslationsDataHelper mTranslationsDataHelper;
	private CouponsAdapter mAdapter;
	private View mLayoutProgressBar;

	private TextView mTvNodata;

	private ListView mLvItem;

	private String mStringNoItem,mStringWebConnectFailt;
	private List<Coupon> mCoupons;
	
    /**
     * A list set before onActivityCreated is shown as it is by loadData(false), without reading
     * the table.
     */
    public void setCoupons(List<Coupon> coupons){
    	mCoupons=coupons;
    }

	public CouponsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_list, container,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData(false);
	}

	@Override
	protected void initComponents() {
		mLvItem=(ListView)getView().findViewById(R.id.lv_item);
		mLayoutProgressBar=getView().findViewById(R.id.ln_progressbar);
		mTvNodata=(TextView)getView().findViewById(R.id.tv_nodata);
		mTAConfigs= ConfigsDataHelper.getInstance(getActivity());
		mTableAdapter=new CouponsTableAdapter(getActivity());
		mTranslationsDataHelper=TranslationsDataHelper.getInstance(getActivity());
		mWSGetCoupons=new GetCouponsWSControl(getActivity(),this);
		mStringNoItem=mTranslationsDataHelper.getTranslation("no_coupon", "No data available").getValue();
		mStringWebConnectFailt=mTranslationsDataHelper.getTranslation("web_connexion_problem", "Can't connect to server").getValue();
	}

	@Override
	protected void addListener() {
		mLvItem.setOnItemClickListener(this);
	}
	
	/**
	 * isReload true skips any supplied list and rereads the table. An empty table while offline
	 * shows the no-data text. An empty table while online but with no "articleid" config sends no
	 * request and changes nothing on screen.
	 */
	public void loadData(boolean isReload){
		if(mCoupons!=null&&!isReload){
			setAdapter(mCoupons);
		}else{
			articleID= Long.parseLong(mTAConfigs.getConfig("articleid", "0"));
			mCoupons=mTableAdapter.getCoupons(articleID);
			if(mCoupons.size()==0&&Utils.isNetworkConnected(getActivity())){
				if(mTAConfigs.getConfig("articleid")!=null){
					mWSGetCoupons.getCoupons(articleID, "CH");
				}
			}else{				
				setAdapter(mCoupons);
			}
		}
	}
	
	/**
	 * On an empty list only the no-data text changes; the list view's adapter is not touched.
	 */
	private void setAdapter(List<Coupon> coupons){
		if(coupons.size()==0){
			mTvNodata.setVisibility(View.VISIBLE);
			mTvNodata.setText(mStringNoItem);
		}else{
			mTvNodata.setVisibility(View.GONE);
			mAdapter=new CouponsAdapter(getActivity(),coupons);
			mLvItem.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it=new Intent(getActivity(), CouponDetailActivity.class);
		it.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
		// The position indexes mCoupons directly, which holds because every adapter is built from
		// the same list that mCoupons refers to.
		it.putExtra("items", (Serializable)mCoupons);
		it.putExtra("position", position);
		getActivity().startActivity(it);
	}
	
	@Override
	public void onConnectionOpen(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag requestCode) {
		  // The no-data label is hidden while loading so it is not shown alongside the progress
		  // bar.
		  mLayoutProgressBar.setVisibility(View.VISIBLE);
		  mTvNodata.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionError(BaseWSControl control,WebServiceCommunicator.WebServiceFlag requestCode, String message) {
		  mLayoutProgressBar.setVisibility(View.GONE);
		  mTvNodata.setVisibility(View.VISIBLE);
		  // Shows the translated connection-failure text; nothing retries the request.
		  mTvNodata.setText(mStringWebConnectFailt);
	}

	@Override
	public void onConnectionDone(BaseWSControl control,WebServiceCommunicator.WebServiceFlag requestCode, String message) {
		mLayoutProgressBar.setVisibility(View.GONE);
		if (requestCode == WebServiceCommunicator.WebServiceFlag.GET_COUPON) {
			ArrayList<Coupon> coupons=mWSGetCoupons.parseCoupons(message);
			// Stored coupons for the article are cleared first so the table mirrors the response
			// exactly. Each coupon is then added with its index i as its order.
			mTableAdapter.clearCoupons(articleID);
			for(int i=0;i<coupons.size();i++){
				Coupon coupon=coupons.get(i);
				mTableAdapter.addCoupon(coupon,articleID,i);
			}	
			// keep the shown list for item clicks
			mCoupons=coupons;
			setAdapter(coupons);
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops a late callback from touching this fragment's views after they are
		// destroyed.
		if(mWSGetCoupons!=null){
			mWSGetCoupons.cancel();
		}
		super.onDestroyView();
	}
}
