/*
 * onCreate calls initUI, initAction and setDynamicColor in that order. initAction and
 * setDynamicColor use the views that initUI found, and setDynamicColor reads mTAConfigs, which
 * initAction sets. The two web service controls report back through the listener callbacks.
 * onConnectionOpen shows the progress bar, onConnectionError hides it, and onConnectionDone hides
 * it, stores the parsed rows and passes them to setCoupon or setAgenda, which choose between the
 * list and the no-data text. onDismiss cancels both controls.
 */
package com.pribedor.placeapp.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.PlaceCouponsAdapter;
import com.pribedor.placeapp.adapters.PlaceEventsAdapter;
import com.pribedor.placeapp.controls.db.CouponsTableAdapter;
import com.pribedor.placeapp.controls.db.PlaceEventsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetCouponsWSControl;
import com.pribedor.placeapp.controls.ws.GetPlaceEventsWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

/**
 * Shows a place's agenda or its coupons, depending on mode. Stored rows of the place are shown
 * first, then replaced by a web service refresh that is cancelled when the dialog is dismissed.
 */
public class PlaceDetailACDialog extends Dialog implements View.OnClickListener, WebServiceCommunicatorListener, DialogInterface.OnDismissListener {

	private Button mBtnOK;

	private LinearLayout mLnProgressBar;

	private ListView mLstView;

	private PlaceEventsAdapter mAgendarAdapter;

	private TextView mTvNodata;

	private GetPlaceEventsWSControl mWSGetEvents;

	private GetCouponsWSControl mWSGetCoupons;

	private Place place;

	private CouponsTableAdapter mTACoupons;

	private TranslationsDataHelper mTATranslation;

	private ConfigsDataHelper mTAConfigs;

	private PlaceCouponsAdapter mCouponsAdapter;

	private PlaceEventsTableAdapter mTAEvents;
	
	/**
	 * MODE_LOAD_AGENDA selects the agenda; any other value takes the coupon branch in initAction.
	 */
	private int mode;
	
	public static final int MODE_LOAD_AGENDA = 0;
	public static final int MODE_LOAD_COUPON = 1;

	/**
	 * Only stores the place and mode; views and data are set up later in onCreate.
	 */
	public PlaceDetailACDialog(Context context, Place place, int mode) {
		super(context);
		this.mode = mode;
		this.place = place;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android does not accept window features once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_place_ac);

		initUI();
		initAction();
		setDynamicColor();

	}

	private void initUI() {
		mBtnOK = findViewById(R.id.btn_ok);
		mLnProgressBar = findViewById(R.id.ln_progressbar);
		mLstView = findViewById(R.id.lstv_detail);
		mTvNodata = findViewById(R.id.tv_nodata);
		mLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ((mLstView.getAdapter() == mAgendarAdapter) && (mAgendarAdapter != null)) {
				} else if (mLstView.getAdapter() == mCouponsAdapter) {
					PlaceCouponsAdapter mAdapter = mCouponsAdapter;
				}
			}
		});
	}

	private void initAction() {
		mTATranslation = TranslationsDataHelper.getInstance(getContext());
		mTAConfigs = ConfigsDataHelper.getInstance(getContext());
		mTAEvents = new PlaceEventsTableAdapter(getContext());
		mTACoupons = new CouponsTableAdapter(getContext());
		mWSGetCoupons = new GetCouponsWSControl(getContext(), this);
		mWSGetEvents = new GetPlaceEventsWSControl(getContext(), this);
		mBtnOK.setText(mTATranslation.getTranslation("ok", "OK").getValue());
		if (mode == MODE_LOAD_AGENDA) {
			mTvNodata.setText(mTATranslation.getTranslation("no_event", "No Agenda").getValue());
			// The stored rows are loaded and the request is started only when there is no adapter
			// yet or it has no rows; an adapter that already has rows is shown as it is.
			if ((mAgendarAdapter == null || mAgendarAdapter.isEmpty())) {
				if (mAgendarAdapter == null) {
					// The stored events have no place column: they are those of the configured
					// article, so any other place starts with an empty agenda.
					mAgendarAdapter = new PlaceEventsAdapter(getContext(), isStoredPlace() ? mTAEvents.getEvents() : new ArrayList<Event>());
				} else {
					mAgendarAdapter.setData(isStoredPlace() ? mTAEvents.getEvents() : new ArrayList<Event>());
				}
				mAgendarAdapter.setTitle(place.getTitle());
				// The stored rows stay on screen until onConnectionDone replaces them with the
				// parsed answer.
				mWSGetEvents.getEvents(place.getArticleID(), "CH");
			}
			mLstView.setAdapter(mAgendarAdapter);
		} else {
			mTvNodata.setText(mTATranslation.getTranslation("no_coupon", "No Coupon").getValue());
			if (mCouponsAdapter == null || mCouponsAdapter.isEmpty()) {
				if (mCouponsAdapter == null) {
					mCouponsAdapter = new PlaceCouponsAdapter(getContext(), mTACoupons.getCoupons(place.getArticleID()));
				} else {
					mCouponsAdapter.setData(mTACoupons.getCoupons(place.getArticleID()));
				}
				mCouponsAdapter.setTitle(place.getTitle());
				mWSGetCoupons.getCoupons(place.getArticleID(), "CH");
			}
			mLstView.setAdapter(mCouponsAdapter);
		}
		// Whether the dialog closes by the OK button or by cancelling, onDismiss runs and stops
		// any running request.
		setOnDismissListener(this);
		mBtnOK.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setDynamicColor() {
		// Config colours are stored without the leading '#', so "FF0000" becomes "#FF0000"; a
		// value that is not a valid colour makes Color.parseColor throw.
		String hexColor = mTAConfigs.getConfig("color_bg", null);
		if (hexColor != null) {
			int color = Color.parseColor("#" + hexColor);
			findViewById(R.id.rl_bg).setBackgroundColor(color);
		}

		hexColor = mTAConfigs.getConfig("color_nav_text");
		if (hexColor != null) {
			int color = Color.parseColor("#" + hexColor);
			mBtnOK.setTextColor(color);
		}

		String hexNavColor = mTAConfigs.getConfig("color_nav", null);
		String hexActiveColor = mTAConfigs.getConfig("color_active", null);
		// Both colours are needed, because the button's state-list drawable switches between the
		// nav colour and the active colour.
		if (hexNavColor != null && hexActiveColor != null) {
			// setBackground exists only from API 16 on; older devices use setBackgroundDrawable,
			// and the SuppressLint annotation keeps lint from flagging the newer call.
			if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)) {
				mBtnOK.setBackground(new IStateListDrawable(hexNavColor, hexActiveColor));
			} else {
				mBtnOK.setBackgroundDrawable(new IStateListDrawable(hexNavColor, hexActiveColor));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnOK) {
			dismiss();
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
		// The list stays hidden while a request runs, so stored rows are not shown under the
		// progress bar.
		mLnProgressBar.setVisibility(View.VISIBLE);
		mLstView.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String error) {
		// After an error the list comes back with whatever rows it already held.
		mLnProgressBar.setVisibility(View.GONE);
		mLstView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response) {
		mLnProgressBar.setVisibility(View.GONE);
		mLstView.setVisibility(View.VISIBLE);
		// This place's stored coupons are cleared and rewritten in response order, with the index
		// kept as each row's position.
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_COUPON) {
			ArrayList<Coupon> result = mWSGetCoupons.parseCoupons(response);
			mTACoupons.clearCoupons(place.getArticleID());
			int i = 0;
			for (Coupon r : result) {
				mTACoupons.addCoupon(r, place.getArticleID(), i);
				i++;
			}
			// setCoupon then decides between the list and the no-data text, overriding the
			// visibility set above.
			setCoupon(result);
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_EVENT) {
			ArrayList<Event> result = mWSGetEvents.parseEvents(response);
			// An answer that cannot be parsed (an error status gives an empty one) is null: the
			// shown events stay.
			if (result == null) {
				return;
			}
			// Only the configured article's events are stored, as the stored rows have no place.
			if (isStoredPlace()) {
				mTAEvents.clearEvents();
			}
			// j becomes each stored event's position, counting from 0 in response order, and it
			// advances only when an event is actually stored.
			int j = 0;
			for (Event r : result) {
				Log.e("" + r.getID(), r.getTitle());
				try {
					if (isStoredPlace()) {
						mTAEvents.addEvent(r, j);
						j++;
					}
				} catch (Exception e) {

				}
			}
			// The parsed events are shown whether or not they were stored.
			setAgenda(result);
		}
	}

	/**
	 * True when this place is the configured article, whose events the events table holds.
	 */
	private boolean isStoredPlace() {
		// The comparison is between strings, so article 42 matches a config value of "42" but not
		// "042".
		return String.valueOf(place.getArticleID()).equals(mTAConfigs.getConfig("articleid", "0"));
	}

	/**
	 * Creates the coupons adapter or replaces its rows, puts it on the list, and then shows the
	 * no-data text instead of the list when there are no rows.
	 */
	public void setCoupon(ArrayList<Coupon> coupons) {
		if (mCouponsAdapter == null) {
			mCouponsAdapter = new PlaceCouponsAdapter(getContext(), coupons);
		} else {
			mCouponsAdapter.setData(coupons);
		}
		mLstView.setAdapter(mCouponsAdapter);
		// An empty result, for example, leaves the no-data text visible and the list gone.
		if (mCouponsAdapter == null || mCouponsAdapter.getCount() < 1) {
			mTvNodata.setVisibility(View.VISIBLE);
			mLstView.setVisibility(View.GONE);
		} else {
			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does the same as setCoupon for events, so the list switches to the agenda adapter.
	 */
	public void setAgenda(ArrayList<Event> events) {
		if (mAgendarAdapter == null) {
			mAgendarAdapter = new PlaceEventsAdapter(getContext(), events);
		} else {
			mAgendarAdapter.setData(events);
		}
		mLstView.setAdapter(mAgendarAdapter);
		if (mAgendarAdapter == null || mAgendarAdapter.getCount() < 1) {
			mTvNodata.setVisibility(View.VISIBLE);
			mLstView.setVisibility(View.GONE);
		} else {
			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Each control is cancelled and then set to null, so a later dismiss finds nothing left to
		// cancel.
		if (mWSGetCoupons != null) {
			mWSGetCoupons.cancel();
			mWSGetCoupons = null;
		}
		if (mWSGetEvents != null) {
			mWSGetEvents.cancel();
			mWSGetEvents = null;
		}
	}
}
