/*
 * Supplies one ViewPager page per RSS1Item, each a detail view with title, description, image and
 * a "more info" button. instantiateItem inflates the page, adds it to the pager and returns the
 * view itself as the page key; isViewFromObject and destroyItem rely on that identity. The
 * constructor reads colours from ConfigsDataHelper and the button label from
 * TranslationsDataHelper, then works out a default image size. The adapter is its own
 * ImageLoadingListener, so each loaded image is resized to the page width while keeping its aspect
 * ratio. The more-info button opens BrowserActivity with the item's link and title.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.dialogs.CartAlertDialog;
import com.pribedor.placeapp.objects.RSS1Item;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class RSS1ItemDetailAdapter extends PagerAdapter implements View.OnClickListener, ImageLoadingListener{
	private Activity context;
	private List<RSS1Item> items;
	private LayoutInflater inflater;
	private int mTextColor;
	private int mbtnTextColor;
	private String mSMoreInfo;
	private String normalColor;
	private String pressedColor;
	/**
	 * Kept between clicks so showCartAlert can tell whether a cart dialog is already on screen.
	 */
	private CartAlertDialog mCartAlertDialog;
	
	/**
	 * The image size used before a bitmap arrives: page width by two thirds of that width.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;
	
	private DisplayImageOptions options;
	
	public RSS1ItemDetailAdapter(Activity context, List<RSS1Item> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.bg_img_default)
		.showImageOnFail(R.drawable.bg_img_default)
		.showImageForEmptyUri(R.drawable.bg_img_default)
		.displayer(new SimpleBitmapDisplayer()).build();
		initConfigs();
		initTranslations();
		
		// Example: SCREEN_WIDTH 720 and 20dp at 2x density (40px) give width 680, so the default
		// height is 680 * 2 / 3 = 453 with integer division.
		int width = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20, context);
		mDefaultImageLayout = new LinearLayout.LayoutParams(width, width * 2 / 3);
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// instantiateItem returns the page view as its key, so a reference comparison is enough.
		return view == (View) object;
	}

	public RSS1Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public void destroyItem(View container, final int position,
			final Object object) {
		// The key object is the page view, so it can be removed from the pager directly.
		View view = (View) object;
		((ViewPager) container).removeView(view);
	}

	@Override
	@SuppressLint("NewApi")
	public View instantiateItem(final ViewGroup container, final int position) {
		RSS1Item item = getItem(position);
		View view = inflater.inflate(R.layout.item_rss1_detail, container, false);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvDescription = (TextView) view.findViewById(R.id.tv_decription);
		Button button = (Button) view.findViewById(R.id.btn_more);
		ImageView imageView = (ImageView) view.findViewById(R.id.imv);
		tvTitle.setText(item.getTitle());
		tvTitle.setTextColor(mTextColor);
		// A TextView only runs a marquee scroll while it is selected, so this lets a long title
		// scroll if the layout uses marquee ellipsizing.
		tvTitle.setSelected(true);
		// A null or empty description hides the view completely rather than leaving an empty gap.
		if (item.getDescription() != null && item.getDescription().length() > 0) {
			tvDescription.setText(item.getDescription());
			tvDescription.setVisibility(View.VISIBLE);
			tvDescription.setTextColor(mTextColor);
		} else {
			tvDescription.setVisibility(View.GONE);
		}
		
		// Resets to the default size on every new page, since onLoadingComplete later replaces
		// these params with ones that match the bitmap.
		imageView.setLayoutParams(mDefaultImageLayout);
		
		if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
			// fetching imageview
			ImageLoader.getInstance().displayImage(item.getImageUrl(), imageView, options, this);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
			// The view stays hidden, but it still gets the default image.
			imageView.setImageResource(R.drawable.bg_img_default);
		}
		
		if (item.getLink() != null && item.getLink().length() > 0) {
			button.setText(mSMoreInfo);
			button.setVisibility(View.VISIBLE);
			button.setTag(item.getLink());
			// The listener looks up the item again at click time using the captured position, and
			// sends its link and title as the "_url" and "_title" extras.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RSS1Item rss1Item = getItem(position);
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("_url", rss1Item.getLink());
					intent.putExtra("_title", rss1Item.getTitle());
					context.startActivity(intent);
				}
			});
			
			button.setTextColor(mbtnTextColor);
			// View.setBackground exists only from API 16; older devices use setBackgroundDrawable.
			// The colour strings may be null when the config keys are absent.
			if (Build.VERSION.SDK_INT >= 16) {
				button.setBackground(new IStateListDrawable(normalColor, pressedColor));
			} else {
				button.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
			}
			
		} else {
			// Clears the tag and listener so a hidden button holds no link.
			button.setTag(null);
			button.setOnClickListener(null);
			button.setVisibility(View.GONE);
		}
		
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Each branch acts only if the view's tag is non-null; the tag holds a URL string, or a
		// StoreItem for the cart button.
		if (view.getId() == R.id.btn_more) {
			if (view.getTag() != null) {
				openUrl(view.getTag().toString());
			}	
		} else if (view.getId() == R.id.btn_file) {
			if (view.getTag() != null) {
				openUrl(view.getTag().toString());
			}
		} else if (view.getId() == R.id.btn_view_video) {
			if (view.getTag() != null) {
				Uri uri = Uri.parse(view.getTag().toString());
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        // Sets the MIME type so the system offers apps that can play video for this URI.
		        intent.setDataAndType(uri, "video/*");
		        context.startActivity(intent);
			}
		} else if (view.getId() == R.id.btn_sound) {
			if (view.getTag() != null) {
				Uri uri = Uri.parse(view.getTag().toString());
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        // Same as the video branch, but with an audio type so audio players are offered.
		        intent.setDataAndType(uri, "audio/*");
		        context.startActivity(intent);
			}
		} else if (view.getId() == R.id.btn_add_cart) {
			// addCart reports success as a boolean. A false result and any thrown exception,
			// including a bad tag cast, both show the same toast.
			StoreItemsTableAdapter tableAdapter = new StoreItemsTableAdapter(context);
			try {
				if (tableAdapter.addCart(((StoreItem) view.getTag()).getID())) {
					// show alert dialog
					showCartAlert();
				} else {
					MessageManager.showToast(context, "Adding to cart was unsuccessful!");
				}
			} catch (Exception e) {
				MessageManager.showToast(context, "Adding to cart was unsuccessful!");
			}
		}
	}

	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		// ACTION_VIEW with the parsed URI lets the system choose which app opens it.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// Uses the same width formula as the constructor, and scales the height by the bitmap's
		// aspect ratio.
		int imageViewWidth = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20, context);
		// Example: width 680 and a 1000x500 bitmap give height 500 * 680 / 1000 = 340.
		int height = bitmap.getHeight()*imageViewWidth/bitmap.getWidth();
		view.setLayoutParams(new LinearLayout.LayoutParams(imageViewWidth, height));
		view.requestLayout();
		
		ImageView imageview = (ImageView) view;
		imageview.setImageBitmap(bitmap);
		// FIT_XY does not distort the image, because the view now has the bitmap's proportions
		// apart from integer rounding.
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	private void initConfigs() {
		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(context);
		String txtColor = helper.getConfig("color_text");
		if (txtColor != null) {
			// The hex digits are stored without '#'; a missing key falls back to color_blue.
			mTextColor = Color.parseColor("#" + txtColor);
		} else {
			mTextColor = context.getResources().getColor(
					R.color.color_blue);
		}
		
		// The button text colour comes from its own key, with the same color_blue fallback.
		txtColor = helper.getConfig("color_nav_text");
		if (txtColor != null) {
			mbtnTextColor = Color.parseColor("#" + txtColor);
		} else {
			mbtnTextColor = context.getResources().getColor(
					R.color.color_blue);
		}
		
		// A null here means the key is not set; the value is passed as is to IStateListDrawable.
		normalColor = helper.getConfig("color_nav", null);
		pressedColor = helper.getConfig("color_active", null);
	}

	private void initTranslations() {
		TranslationsDataHelper helper = TranslationsDataHelper.getInstance(context);
		// Falls back to "More information" when no translation exists for more_info.
		mSMoreInfo = helper.getTranslation("more_info", "More information").getValue();
	}

	private void showCartAlert() {
		// If a dialog is still showing, a second one is not opened; a hidden one is dismissed and
		// replaced.
		if (mCartAlertDialog != null) {
			if (mCartAlertDialog.isShowing()) {
				return;
			} else {
				mCartAlertDialog.dismiss();
				mCartAlertDialog = null;
			}
		}
		
		mCartAlertDialog = new CartAlertDialog(context);
		mCartAlertDialog.show();
	}
}
