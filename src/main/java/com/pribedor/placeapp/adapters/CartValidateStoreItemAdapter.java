/*
 * Shows a read-only summary of cart items and computes goods and shipping totals with the same
 * rules as the editable cart. The constructor loads colour, currency, shipping settings and
 * labels, then sums. setData swaps the list and refreshes, and each notify call recomputes the
 * totals before redrawing. Rows show a title, a reference, a price, per-item shipping, the
 * quantity as text and an image built from the item's store ID and logo name. removeItem only
 * edits the list, so the totals and rows change only after the next notify.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class CartValidateStoreItemAdapter extends BaseAdapter {
	private String mSCurrency, mSRef, mSPrice, mSVat, mSShipping, mSQuantity;
	private int mTextColor = Color.WHITE, mIShipType;
	private double mDTotalItem, mDTotalShipping, mDShipFeed, mDFreeShip;

	/**
	 * May be null; getCount and sum treat null as empty, but getItem does not.
	 */
	private ArrayList<CartStoreItem> lst;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Context cxt;

	public CartValidateStoreItemAdapter(Context cxt_,
			ArrayList<CartStoreItem> lst_) {
		cxt = cxt_;
		lst = lst_;
		inflater = (LayoutInflater) cxt_
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		initConfigs();
		initTranslation();
		sum();
		// Drops the image loader's in-memory bitmaps; the disk cache set in the options is kept.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public int getCount() {
		if (lst != null) {
			return lst.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public CartStoreItem getItem(int position) {
		return lst.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call with no parent, so the recycled view is never
		// reused.
		view = inflater.inflate(R.layout.item_cart_validate, null);

		final CartStoreItem item = getItem(position);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvInventory = (TextView) view.findViewById(R.id.tv_inventory);
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
		TextView tvShipping = (TextView) view.findViewById(R.id.tv_shipping);
		ImageView imv = (ImageView) view.findViewById(R.id.imv);

		tvTitle.setText(item.getTitle());
		tvTitle.setTextColor(mTextColor);

		if (item.getInventory() != null && item.getInventory().length() > 0) {
			tvInventory.setText(mSRef + item.getInventory());
			tvInventory.setTextColor(mTextColor);
			tvInventory.setVisibility(View.VISIBLE);
		} else {
			tvInventory.setVisibility(View.GONE);
		}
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
			// INVISIBLE hides a zero or negative price but keeps its space in the row layout.
			tvPrice.setVisibility(View.INVISIBLE);
		}

		if (mIShipType == 1 && item.getShipFeed() > 0) {
			tvShipping.setText("+" + item.getShipFeed() + mSCurrency + " "
					+ mSShipping);
			tvShipping.setVisibility(View.VISIBLE);
			tvShipping.setTextColor(mTextColor);
		} else {
			tvShipping.setVisibility(View.GONE);
		}

		tvShipping.setTextColor(mTextColor);
		tv_quantity.setTextColor(mTextColor);
		// The quantity is shown as fixed text, for example "Quantity: 3", since these rows have no
		// editable field.
		tv_quantity.setText(mSQuantity + item.getCount());

		tvTitle.setSelected(true);
		tvInventory.setSelected(true);
		tvPrice.setSelected(true);

		// Without a logo name, the default drawable is set directly and no URL is requested.
		if (item.getLogo() != null && item.getLogo().length() > 0) {
			String img_url = ConfigsDataHelper
					.getInstance(IApplication.getInstance()).getConfig(
							"urlpicture")
					+ "upload/itemstore/"
					+ item.getStoreID()
					+ "/"
					+ item.getLogo();
			ImageLoader.getInstance().displayImage(img_url, imv, options);
		} else {
			imv.setImageResource(R.drawable.bg_img_default);
		}
		return view;
	}

	/**
	 * Replacing the list goes through notifyDataSetChanged, which runs sum again, so the totals
	 * follow the new items.
	 */
	public void setData(ArrayList<CartStoreItem> lst_) {
		lst = lst_;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// sum runs first, so totals read right after this call match the rows about to be drawn.
		sum();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		sum();
		super.notifyDataSetInvalidated();
	}

	private void initConfigs() {
		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(cxt);
		String color = helper.getConfig("color_text");
		if (color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = cxt.getResources().getColor(R.color.color_blue);
		}
		mSCurrency = " " + helper.getConfig("DeviseSigle", "$");
		// A ShipType, ShipFeed or FreeShip value that is not a number throws here and fails the
		// constructor.
		mIShipType = Integer.parseInt(helper.getConfig(
				"ShipType", "-1"));
		mDShipFeed = Double.parseDouble(helper.getConfig(
				"ShipFeed", "0"));
		mDFreeShip = Double.parseDouble(helper.getConfig(
				"FreeShip", "0"));
	}

	private void initTranslation() {
		// init translation
		TranslationsDataHelper helper = TranslationsDataHelper.getInstance(cxt);
		mSRef = helper.getTranslation("item_ref", "Ref:").getValue()
				+ " ";
		mSPrice = helper.getTranslation("item_price", "Prix:").getValue()
				+ " ";
		mSVat = helper.getTranslation("vat", "VAT").getValue() + " ";
		mSShipping = " "
				+ helper.getTranslation("shipping", "Shipping")
						.getValue();
		// This label ends in ": " so the count can follow it directly.
		mSQuantity = helper.getTranslation("quantity", "Quantity")
				.getValue() + ": ";
	}

	/**
	 * Ship type 1 sums price×count and fee×count; for example, count 2 at price 5 with fee 1 gives
	 * 10 and 2. Type 2 charges mDShipFeed once, type 3 charges nothing, and any other type leaves
	 * both totals at 0. A positive FreeShip that the goods total reaches or exceeds sets shipping
	 * to 0.
	 */
	private void sum() {
		mDTotalItem = 0;
		mDTotalShipping = 0;
		if (lst != null && lst.size() > 0) {
			if (mIShipType == 1) {
				for (CartStoreItem item : lst) {
					mDTotalItem += item.getPrice() * item.getCount();
					mDTotalShipping += item.getShipFeed() * item.getCount();
				}
			} else if (mIShipType == 2) {
				mDTotalShipping = mDShipFeed;
				for (CartStoreItem item : lst) {
					mDTotalItem += item.getPrice() * item.getCount();
				}
			} else if (mIShipType == 3) {
				mDTotalShipping = 0;
				for (CartStoreItem item : lst) {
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

	public double getTotal() {
		return mDTotalItem + mDTotalShipping;
	}

	/**
	 * Out-of-range positions are ignored. Nothing is notified, so call notifyDataSetChanged
	 * afterwards to recompute the totals and redraw.
	 */
	public void removeItem(int position) {
		if (position >= 0 && position < lst.size()) {
			lst.remove(position);
		}
	}
}
