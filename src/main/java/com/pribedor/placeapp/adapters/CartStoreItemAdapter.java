/*
 * Displays editable cart rows and keeps running totals for goods and shipping. The constructor
 * reads colour, currency and shipping settings from the config helper and labels from the
 * translation helper, then computes the totals once. Each row shows a title, a reference, a price,
 * optional per-item shipping, an image and a quantity field. Typing a quantity writes it to the
 * item, recomputes the totals and calls onChange; the remove icon calls onDelete. Both hooks are
 * empty here, so an override decides what a change or removal does, and callers read the results
 * through getTotalItem, getTotalShipping and getTotal.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.CartStoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class CartStoreItemAdapter extends ArrayAdapter<CartStoreItem> {
	private String mSCurrency, mSRef, mSPrice, mSVat, mSShipping, mSQuantity;
	/**
	 * The colour starts as white, but initConfigs replaces it on both of its branches. mIShipType
	 * selects the shipping rule used in sum.
	 */
	private int mTextColor = Color.WHITE, mIShipType;
	/**
	 * sum rebuilds the totals from zero each time. mDShipFeed is the flat fee for ship type 2, and
	 * mDFreeShip is the goods total at which shipping becomes free.
	 */
	private double mDTotalItem, mDTotalShipping, mDShipFeed, mDFreeShip;

	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ArrayList<CartStoreItem> listItemCurrent;

	public CartStoreItemAdapter(Context context, ArrayList<CartStoreItem> lst) {
		super(context, R.layout.item_cart, lst);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		// Configs must be loaded before sum, which reads the ship type and fees. Labels must be
		// loaded before any row is drawn.
		initConfigs();
		initTranslation();
		sum();
		ImageLoader.getInstance().clearMemoryCache();
		listItemCurrent = lst;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Always inflates a new row and ignores the recycled view, so each row carries only its
		// own text watchers.
		view = inflater.inflate(R.layout.item_cart, parent, false);

		final CartStoreItem item = getItem(position);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvInventory = (TextView) view.findViewById(R.id.tv_inventory);
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
		TextView tvShipping = (TextView) view.findViewById(R.id.tv_shipping);
		EditText edtQuantity = (EditText) view
				.findViewById(R.id.edt_quantity);
		ImageView imvRemove = (ImageView) view.findViewById(R.id.imv_remove);
		ImageView imv = (ImageView) view.findViewById(R.id.imv);

		tvTitle.setText(item.getTitle());
		tvTitle.setTextColor(mTextColor);

		// The reference line appears only for a non-empty inventory value, shown after the
		// translated "Ref:" label.
		if (item.getInventory() != null && item.getInventory().length() > 0) {
			tvInventory.setText(mSRef + item.getInventory());
			tvInventory.setTextColor(mTextColor);
			tvInventory.setVisibility(View.VISIBLE);
		} else {
			tvInventory.setVisibility(View.GONE);
		}
		// A price of zero or below hides the price line; a positive VAT is added in brackets after
		// the currency.
		if (item.getPrice() > 0) {
			if (item.getVat() > 0) {
				tvPrice.setText(mSPrice + item.getPrice() + mSCurrency + " ("
						+ mSVat + item.getVat() + " %)");
			} else {
				tvPrice.setText(mSPrice + item.getPrice() + mSCurrency);
			}
			tvPrice.setVisibility(View.VISIBLE);
			tvPrice.setTextColor(mTextColor);
		} else {			
			tvPrice.setVisibility(View.GONE);
		}

		// Per-item shipping is shown only under ship type 1, the only rule in sum that charges a
		// fee per item.
		if (mIShipType == 1 && item.getShipFeed() > 0) {
			tvShipping.setText("+" + item.getShipFeed() + mSCurrency + " " + mSShipping);
			tvShipping.setVisibility(View.VISIBLE);
			tvShipping.setTextColor(mTextColor);
		} else {
			tvShipping.setVisibility(View.GONE);
		}
		
		edtQuantity.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edtQuantity.setTag(position);

		tvShipping.setTextColor(mTextColor);
		tv_quantity.setTextColor(mTextColor);
		tv_quantity.setText(mSQuantity);

		tvTitle.setSelected(true);
		tvInventory.setSelected(true);
		tvPrice.setSelected(true);

		if (item.getLogo() != null && item.getLogo().length() > 0) {
			String img_url = ConfigsDataHelper
					.getInstance(IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/itemstore/"+ item.getStoreID() +"/" +item.getLogo();
			ImageLoader.getInstance().displayImage(img_url, imv, options);
		} else {
			imv.setImageResource(R.drawable.bg_img_default);
		}

		imvRemove.setTag(position);
		imvRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelete(position);
			}
		});
		// The text is set before the quantity watcher is attached, so filling in the starting
		// count does not fire onChange or alter the totals.
		edtQuantity.setText("" + item.getCount());
		edtQuantity.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text counts as quantity 0. Text that is not an integer makes parseInt
				// throw; the exception is caught, and the item's count and the totals stay as they
				// were.
				try {
					CartStoreItem item = getItem(position);
					int quantity = 0;
					if (s.length() == 0) {
						quantity = 0;
					} else {
						quantity = Integer.parseInt(s.toString());
					}
					item.setCount(quantity);
					sum();
					// onChange runs after sum, so an override already sees the updated totals.
					onChange(position, quantity);
				} catch (Exception ex) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edtQuantity.setTag(position);
		return view;
	}

	/**
	 * Empty hook called by the remove icon with the row position; nothing is removed unless a
	 * subclass overrides it.
	 */
	public void onDelete(int position) {

	}

	/**
	 * Empty hook called after each parsed quantity edit with the row position and the new
	 * quantity.
	 */
	public void onChange(int position, int quantity) {

	}

	@Override
	public void notifyDataSetChanged() {
		// The totals are recomputed before the list redraws, so they match the rows after any
		// change to the items.
		sum();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		sum();
		super.notifyDataSetInvalidated();
	}

	private void initConfigs() {
		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(getContext());
		String color = helper.getConfig("color_text");
		if (color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = getContext().getResources().getColor(R.color.color_blue);
		}
		// The currency gets a leading space so it reads after the number in price and shipping
		// text.
		mSCurrency = " " + helper.getConfig("DeviseSigle", "$");
		// A ShipType, ShipFeed or FreeShip value that is not a number makes parseInt or
		// parseDouble throw here, which fails the constructor.
		mIShipType = Integer.parseInt(helper.getConfig("ShipType",
				"-1"));
		mDShipFeed = Double.parseDouble(helper.getConfig("ShipFeed",
				"0"));
		mDFreeShip = Double.parseDouble(helper.getConfig("FreeShip",
				"0"));
	}

	private void initTranslation() {
		// init translation
		TranslationsDataHelper helper = TranslationsDataHelper
				.getInstance(getContext());
		// Each key is passed with fallback text. The added spaces place each label before or after
		// the value it joins.
		mSRef = helper.getTranslation("item_ref", "Ref:").getValue()
				+ " ";
		mSPrice = helper.getTranslation("item_price", "Prix:").getValue()
				+ " ";
		mSVat = helper.getTranslation("vat", "VAT").getValue() + " ";
		mSShipping = " "
				+ helper.getTranslation("shipping", "Shipping").getValue();
		mSQuantity = helper.getTranslation("quantity", "Quantity")
				.getValue() + " ";
	}

	/**
	 * Ship type 1 adds price×count and fee×count per item; for example, price 10, fee 2 and count
	 * 3 give 30 for goods and 6 for shipping. Type 2 charges the flat mDShipFeed once, and type 3
	 * charges nothing. Any other type, including -1, leaves both totals at 0. With FreeShip set to
	 * 50, a goods total of 60 zeroes the shipping; a FreeShip of 0 turns this rule off.
	 */
	public void sum() {
		mDTotalItem = 0;
		mDTotalShipping = 0;
		if (getCount() > 0) {
			if (mIShipType == 1) {
				for (int i = 0; i < getCount(); i++) {
					CartStoreItem item = getItem(i);
					mDTotalItem += item.getPrice() * item.getCount();
					mDTotalShipping += item.getShipFeed() * item.getCount();
				}
			} else if (mIShipType == 2) {
				mDTotalShipping = mDShipFeed;
				for (int i = 0; i < getCount(); i++) {
					CartStoreItem item = getItem(i);
					mDTotalItem += item.getPrice() * item.getCount();
				}
			} else if (mIShipType == 3) {
				mDTotalShipping = 0;
				for (int i = 0; i < getCount(); i++) {
					CartStoreItem item = getItem(i);
					mDTotalItem += item.getPrice() * item.getCount();
				}
			}
			if (mDFreeShip > 0 && mDTotalItem >= mDFreeShip) {
				mDTotalShipping = 0;
			}
		}
	}

	public double getTotalItem() {
		return mDTotalItem;
	}

	public double getTotalShipping() {
		return mDTotalShipping;
	}

	/**
	 * Goods plus shipping, as of the last call to sum.
	 */
	public double getTotal() {
		return mDTotalItem + mDTotalShipping;
	}

	/**
	 * Returns the list passed to the constructor, whose items hold any quantities typed into the
	 * rows.
	 */
	public ArrayList<CartStoreItem> getAllItem() {
		return listItemCurrent;
	}
}
