/*
 * Shows a read-only summary of the cart and delivery address, then on validation turns the local
 * cart into a server order and, when needed, a PayPal payment. addListener loads helpers, labels
 * and config, then fills the list and totals. A validate click sends a create-cart request. Its
 * response supplies orderID and cartOrderNumber, after which each list item is uploaded one at a
 * time, each request started from the previous one's success callback. After the last item, the
 * fragment either starts PayPal or broadcasts the order result and finishes the host activity;
 * PayPal's answer comes back through onActivityResult.
 */
package com.pribedor.placeapp.fragments.carts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.CartActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.CartValidateStoreItemAdapter;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.PayPalManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.CartWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.CartStoreItem;
import com.pribedor.placeapp.objects.Country;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.stopebolawhoofficial.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class ValidateFragment extends BaseFragment implements
		OnClickListener, WebServiceCommunicatorListener {

	// PayPal
	private static final int REQUEST_CODE_PAYMENT = 1;

	/**
	 * Index of the next adapter item to upload. It is reset to 0 after the order is created and
	 * advanced on each successful ADD_CART response.
	 */
	private int circlePos;

	private long storeID;
	/**
	 * Set only from the create-cart response. It is sent with every add-item request and every
	 * payment broadcast.
	 */
	private long orderID;
	private int appStoreType;
	/**
	 * The label fields hold translated prefixes ending in ": ", built once in addListener and
	 * reused by setTotal.
	 */
	private String mSTotal;
	private String mSItemTotal;
	private String mSShippingTotal;
	private String mSCurrency;
	/**
	 * Must be set through setCountry before addListener runs, because its title is read there and
	 * again when validating.
	 */
	private Country mCountry;
	private String cartOrderNumber = "";

	// UI
	private Button mBtnValidate;
	private Button mBtnModify;
	private ListView mLvCartList;
	private TextView mTvTitle;
	private TextView mTvTotal;
	private TextView mTvTotalItem;
	private TextView mTvTotalShipping;
	private TextView mTvName;
	private TextView mTvAddress;
	private TextView mTvCity;
	private TextView mTvCountry;

	// CORE
	private TranslationsDataHelper mTATranslation;
	private ConfigsDataHelper mTAConfigs;
	private CartWSControl mWSCart;
	private LoadingDialog mDialog;
	
	// SQLITE
	private StoreItemsTableAdapter mTableAdapter;

	// UTILS
	private SessionManager mSessionManager;
	private PayPalManager mPaypal;

	private CartValidateStoreItemAdapter mAdapter;

	public void setCountry(Country country) {
		mCountry = country;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cart_validate, container,
				false);
	}

	public void setStoreID(long storeID) {
		this.storeID = storeID;
	}

	/**
	 * Reloads cart rows from the local table. The adapter is created once and refilled afterwards.
	 * With no rows, the list is left as it was and setTotal falls back to zeros when no adapter
	 * exists.
	 */
	@Override
	public void loadData() {
		ArrayList<CartStoreItem> items = mTableAdapter.getCartStoreItems();
		if (items.size() > 0) {
			if (mAdapter == null) {
				mAdapter = new CartValidateStoreItemAdapter(getActivity(),
						items);
			} else {
				mAdapter.setData(items);
			}
			mLvCartList.setAdapter(mAdapter);
		}
		setTotal();
	}

	/**
	 * Config colours are stored as hex without the leading '#', so one is prepended before
	 * parsing. A missing key leaves the layout's colours in place.
	 */
	@SuppressLint("NewApi")
	private void setDynamicColor() {
		String color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			int colorInt = Color.parseColor("#" + color);
			mBtnValidate.setTextColor(colorInt);
			mBtnModify.setTextColor(colorInt);
		}
		color = mTAConfigs.getConfig("color_text");
		if (color != null) {
			int colorInt = Color.parseColor("#" + color);
			mTvAddress.setTextColor(colorInt);
			mTvCity.setTextColor(colorInt);
			mTvCountry.setTextColor(colorInt);
			mTvName.setTextColor(colorInt);
			mTvTitle.setTextColor(colorInt);
			mTvTotal.setTextColor(colorInt);
			mTvTotalItem.setTextColor(colorInt);
			mTvTotalShipping.setTextColor(colorInt);
		}
		// Both the normal and pressed colours are needed; if either is missing, the buttons keep
		// their default backgrounds.
		String btnColor = mTAConfigs.getConfig("color_nav", null);
		String btnColorTouch = mTAConfigs.getConfig(
				"color_active", null);
		if (btnColor != null && btnColorTouch != null) {
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			// Each button gets its own drawable instance.
			if (Build.VERSION.SDK_INT >= 16) {
				mBtnValidate.setBackground(new IStateListDrawable(btnColor,
						btnColorTouch));
				mBtnModify.setBackground(new IStateListDrawable(btnColor,
						btnColorTouch));
			} else {
				mBtnValidate.setBackgroundDrawable(new IStateListDrawable(
						btnColor, btnColorTouch));
				mBtnModify.setBackgroundDrawable(new IStateListDrawable(
						btnColor, btnColorTouch));
			}
		}
	}
	/**
	 * Handles only the PayPal request code; result codes other than the three checked do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				StoreItemsTableAdapter adapter = new StoreItemsTableAdapter(
						getActivity());
				// The local cart is cleared as soon as PayPal reports success, before the
				// confirmation is read or the broadcast is sent.
				adapter.removeCart();
				PaymentConfirmation confirm = intent
						.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				// Stays empty if there is no confirmation or its JSON cannot be rendered, so the
				// broadcast still carries a payment extra.
				String payment = "";
				if (confirm != null) {
					try {
						payment = confirm.toJSONObject().toString(4);
						Log.i("paymentExample", "" + payment);
					} catch (JSONException e) {
						Log.e("paymentExample",
								"an extremely unlikely failure occurred: ", e);
					}
				}
				Intent intentP = new Intent("com.pribedor.placeapp.payment");
				intentP.setPackage(getActivity().getPackageName());
				intentP.putExtra("order_number", cartOrderNumber);
				intentP.putExtra("order_id", orderID);
				intentP.putExtra("payment", payment);
				intentP.putExtra("result", true);
				getActivity().sendBroadcast(intentP);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				getActivity().finish();
			} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
				MessageManager
						.showToast(
								getActivity(),
								"An invalid Payment was submitted. Please see the docs.");
				// Invalid extras still broadcast the order, with result false, but the activity
				// result is set to RESULT_OK.
				Intent intentP = new Intent("com.pribedor.placeapp.payment");
				intentP.setPackage(getActivity().getPackageName());
				intentP.putExtra("order_number", cartOrderNumber);
				intentP.putExtra("order_id", orderID);
				intentP.putExtra("result", false);
				getActivity().sendBroadcast(intentP);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The PayPal service started here is stopped in onDestroyView.
		mPaypal.startService();
		setDynamicColor();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnValidate) {
			// Validation needs at least one loaded item; otherwise only a translated toast is
			// shown.
			if (mAdapter != null && mAdapter.getCount() > 0) {
				// Any AppStoreType other than 11 takes the isDigital path, which later decides
				// whether PayPal is started.
				boolean isDigital = appStoreType != 11;
				// Created lazily and reused, with this fragment as its listener, so all request
				// callbacks arrive in the onConnection methods below.
				if (mWSCart == null)
					mWSCart = new CartWSControl(getActivity(), this);
				mWSCart.createCartCommand("YOUR_WEBSERVICE_KEY", isDigital, mSessionManager.getDeviceID(), mAdapter.getTotalItem(),
						mAdapter.getTotalShipping(), mAdapter.getTotal(),
						mSessionManager.getAddCartAddress(), mSessionManager.getAddCartPhone(),
						mSessionManager.getAddCartEmail(), mCountry.getTitle(), mSessionManager.getAddCartFirstName(),
						mSessionManager.getAddCartLastName(), mSessionManager.getAddCartCity(),
						mSessionManager.getAddCartZip());
			} else {
				MessageManager.showToast(
						getActivity(),
						mTATranslation.getTranslation("no_item",
								"No item").getValue());
			}
		} else if (v == mBtnModify) {
			((CartActivity) getActivity()).openCheckout();
		}
	}

	@Override
	protected void initComponents() {
		((BaseActivity) getActivity()).setNavTitle("R\ufffdcapitulatif");
		mBtnValidate = (Button) getView().findViewById(R.id.btn_validate);
		mBtnModify = (Button) getView().findViewById(R.id.btn_modify);
		mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
		mTvTotalItem = (TextView) getView().findViewById(R.id.tv_total_item);
		mTvTotalShipping = (TextView) getView().findViewById(
				R.id.tv_total_shipping);
		mTvTotal = (TextView) getView().findViewById(R.id.tv_total);
		mTvName = (TextView) getView().findViewById(R.id.tv_name);
		mTvAddress = (TextView) getView().findViewById(R.id.tv_address);
		mTvCity = (TextView) getView().findViewById(R.id.tv_city);
		mTvCountry = (TextView) getView().findViewById(R.id.tv_country);
		mLvCartList = (ListView) getView().findViewById(
				R.id.lv_list);
	}

	/**
	 * Beyond wiring listeners, this also builds every helper the other methods use, so it must run
	 * before loadData, onClick or onActivityCreated.
	 */
	@Override
	protected void addListener() {
		mTATranslation = TranslationsDataHelper
				.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTableAdapter = new StoreItemsTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mPaypal = new PayPalManager(getActivity());
		mBtnValidate.setText(mTATranslation.getTranslation(
				"validate", "Validate").getValue());
		mBtnModify.setText(mTATranslation.getTranslation("modify",
				"Modify").getValue());
		mTvTitle.setText(mTATranslation.getTranslation(
				"delivery_address", "Your Address").getValue());
		// PRICE
		mSTotal = mTATranslation.getTranslation("total", "Total")
				.getValue() + ": ";
		mSShippingTotal = mTATranslation.getTranslation(
				"shipping_total", "Total Shipping").getValue()
				+ ": ";
		mSItemTotal = mTATranslation.getTranslation("item_total",
				"Total Item").getValue() + ": ";
		// Defaults to "10" when the key is missing; a non-numeric value makes parseInt throw.
		appStoreType = Integer.parseInt(mTAConfigs.getConfig("AppStoreType", "10"));
		mSCurrency = mTAConfigs.getConfig("DeviseSigle", "$");

		mTvAddress.setText(mSessionManager.getAddCartAddress());
		mTvCity.setText(mSessionManager.getAddCartZip() + " "
				+ mSessionManager.getAddCartCity());
		mTvName.setText(mSessionManager.getAddCartFirstName() + " "
				+ mSessionManager.getAddCartLastName());
		mTvCountry.setText(mCountry.getTitle());
        // Selecting these text views is what lets marquee-style scrolling run for long values.
        mTvAddress.setSelected(true);
        mTvCity.setSelected(true);
        mTvName.setSelected(true);
        mTvCountry.setSelected(true);
		mBtnValidate.setOnClickListener(this);
		mBtnModify.setOnClickListener(this);
		// Called last, once the label prefixes and currency are set, because setTotal needs them.
		loadData();
	}

	/**
	 * Each line is the label prefix plus the amount formatted with one decimal and the currency
	 * sign. For example, an item total of 12.34 with "$" gives "Total Item: 12.3$". With no items,
	 * each line gets a bare "0" and no currency.
	 */
	public void setTotal() {
		String total = mSItemTotal;
		String subsidy = mSShippingTotal;
		String viTotal = mSTotal;
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.0");
		if (mAdapter != null && mAdapter.getCount() > 0) {
			total = total + df.format(mAdapter.getTotalItem()) + mSCurrency;
			subsidy = subsidy + df.format(mAdapter.getTotalShipping())
					+ mSCurrency;
			viTotal = viTotal + df.format(mAdapter.getTotal()) + mSCurrency;
		} else {
			total = total + "0";
			subsidy = subsidy + "0";
			viTotal = viTotal + "0";
		}
		mTvTotal.setText(viTotal);
		mTvTotalItem.setText(total);
		mTvTotalShipping.setText(subsidy);
	}

	/**
	 * Runs once per upload step. While circlePos is below the item count, it sends that item and
	 * waits for the ADD_CART callback. For three items the sequence is 0, 1, 2, and at 3 it falls
	 * through to the payment branch.
	 */
	private void circleAddCartItem() {
		if (circlePos < mAdapter.getCount()) {
			CartStoreItem item = mAdapter.getItem(circlePos);
			mWSCart.addCartItem(orderID, item.getID(), item.getTitle(),
					item.getPrice(), item.getShipFeed(), item.getVat(),
					item.getInventory(), item.getCount(), "CH");
		} else {
			boolean isDigital = appStoreType != 11;
			if (isDigital) {
				// A zero total skips PayPal and reports success directly.
				if (mAdapter.getTotal() > 0) {
					// The amount comes from the double's string form, for example 25.5 becomes
					// "25.5", rather than from its exact binary value.
					PayPalPayment payment = new PayPalPayment(new BigDecimal(mAdapter.getTotal()+""), "EUR", "Total",
				             PayPalPayment.PAYMENT_INTENT_SALE );
				    Intent intentPaypal = new Intent(getActivity(), PaymentActivity.class);
				    intentPaypal.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
				    startActivityForResult(intentPaypal, REQUEST_CODE_PAYMENT);
				} else {
					Intent intentP = new Intent("com.pribedor.placeapp.payment");
					intentP.setPackage(getActivity().getPackageName());
					intentP.putExtra("order_number", cartOrderNumber);
					intentP.putExtra("order_id", orderID);
					intentP.putExtra("result", true);
					getActivity().sendBroadcast(intentP);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			} else {
				Intent intentP = new Intent("com.pribedor.placeapp.payment");
				intentP.setPackage(getActivity().getPackageName());
				intentP.putExtra("order_number", cartOrderNumber);
				intentP.putExtra("order_id", orderID);
				intentP.putExtra("result", true);
				getActivity().sendBroadcast(intentP);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
		// Callbacks can arrive while the fragment is being removed; they are ignored then, so no
		// dialog or toast is attached to a departing activity.
		if (isRemoving())
			return;
		// Any dialog still showing is dismissed first, so back-to-back requests never stack two
		// loading dialogs.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag flag,
			String message) {
		if (isRemoving())
			return;
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		MessageManager.showToast(getActivity(), "Error: " + message);
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag flag,
			String response) {
		if (isRemoving())
			return;
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (flag == WebServiceFlag.CREATE_CART_COMMAND) {
			// The first pair item must parse as a long order ID; any failure, including a null
			// pair, shows a generic error and stops the flow before any item is uploaded.
			IPair pair = mWSCart.parseCreateCartCommand(response);
			try {
				orderID = Long.parseLong(pair.getFirstItem().toString());
				cartOrderNumber = pair.getSecondItem().toString();
			} catch (Exception e) {
				MessageManager.showToast(getActivity(), "Error");
				return;
			}
			if (mAdapter != null && mAdapter.getCount() > 0) {
				circlePos = 0;
				circleAddCartItem();
			}
		} else if (flag == WebServiceFlag.ADD_CART) {
			// A failed item upload stops the chain with circlePos still pointing at that item;
			// nothing retries it.
			if (mWSCart.parseAddCommand(response)) {
				circlePos++;
				circleAddCartItem();
			} else {
				MessageManager.showToast(getActivity(), "Error");
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels any pending request so its callbacks don't reach a fragment that has lost its
		// view.
		if (mWSCart != null) {
			mWSCart.cancel();
			mWSCart = null;
		}
		mPaypal.stopService();
		super.onDestroyView();
	}
}
