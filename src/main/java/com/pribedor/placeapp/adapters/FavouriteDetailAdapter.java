/*
 * Builds the pages of a swipeable detail pager for a mixed list of favourites, where each entry is
 * a store item, an event or a news item and gets its own layout. The constructor reads colours,
 * store settings and translated labels once into fields, and every page builder reuses them.
 * instantiateItem picks a builder by the entry's runtime type; each builder fills text, loads the
 * photo through the shared image loader, and shows or hides action buttons. Those buttons start
 * browser, media, calendar, map or cart actions. The adapter is also the image-loading listener,
 * so each finished photo is resized to the screen width with its aspect ratio kept.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.StoreItemFileTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.dialogs.CartAlertDialog;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the ImageLoadingListener on every displayImage call below, so the image loader
 * calls back into this same object once each photo is decoded.
 */
public class FavouriteDetailAdapter extends PagerAdapter implements ImageLoadingListener {

    /**
     * The backing list, read by position both when a page is built and again when a button is
     * clicked. A change to the list between those two moments makes the click act on whatever item
     * sits at that position then.
     */
    private List<Object> items;
    /**
     * Kept as an Activity rather than a plain Context because the click handlers call
     * startActivity on it and the cart dialog is built from it.
     */
    private Activity context;

    /**
     * One set of display options is shared by every image: disc and memory caching, power-of-two
     * downsampling, and the same default drawable while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * A single LayoutParams instance is given to every photo view before loading.
     * onLoadingComplete later swaps in a per-view instance sized to the real bitmap.
     */
    private LinearLayout.LayoutParams mDefaultImageLayout;
    private TranslationsDataHelper mTranslationsDataHelper;

    /**
     * Chosen in initTranslations: month-first pattern for English, day-first for any other
     * language.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater;
    private String mSLanguage;
    private String mSCurrency;
    /**
     * Publish-date template whose "[DATE]" token is replaced with the formatted news date.
     */
    private String txtDate;
    /**
     * Twelve translated month names, indexed by Calendar.MONTH, which runs from 0 to 11.
     */
    private String[] mSArrayMonthData;
    private String mStringFrom;
    private String mStringTo;
    private String mStringAt;
    private String mStringHour;
    /**
     * Colour for body text. mBtnTextColor is the colour for button labels. Both come from config
     * hex strings, with a resource colour as the fallback.
     */
    private int mTextColor;
    private int mBtnTextColor;

    /**
     * Config colour strings for the normal and pressed button states. Every action button gets a
     * fresh IStateListDrawable built from them. They may be null when the config has no value.
     */
    private String normalColor, pressedColor;
    /**
     * Translated label prefixes. mSRef and mSPrice already end with a space, so they are
     * concatenated directly with the value.
     */
    private String mSRef;
    private String mSPrice;
    private String mSMoreInfo;


    /**
     * Scratch calendars reused by every event page. Their times are overwritten on each
     * getViewEvent call, so they hold no state between pages.
     */
    private Calendar mCalendarStart;
    private Calendar mCalendarEnd;
    /**
     * The cart confirmation dialog currently shown, if any. showCartAlert keeps at most one alive.
     */
    private CartAlertDialog mCartAlertDialog;

    /**
     * Initialization order matters: both init methods must finish before any page is built,
     * because every builder reads the fields they set.
     */
    public FavouriteDetailAdapter(Activity context, List<Object> items) {
        this.context = context;
        this.items = items;

        // Cached for getViewStoreItem. The event and news builders obtain their own inflater
        // locally.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // image loading setting
        options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default).showImageForEmptyUri(R.drawable.bg_img_default).displayer(new SimpleBitmapDisplayer()).build();
        // Fills colours, store and type ids, cart and shipping flags. A non-numeric store, type or
        // ship setting makes Integer.parseInt throw here and the constructor fail.
        initConfigs();
        initTranslations();

        // The default photo box is the screen width minus 20dp, at a 3:2 ratio. For example, a
        // 1080px screen where 20dp converts to 60px gives 1020 by 680 in integer math.
        int _padding = (int) Utils.convertDpToPixel(20.0F, context);
        int _imageSize = IApplication.SCREEN_WIDTH - _padding;
        mDefaultImageLayout = new LinearLayout.LayoutParams(_imageSize, _imageSize * 2 / 3);
        // Both calendars use the default locale. Only their field values are read later, so the
        // locale matters only for the time zone and calendar system the platform picks.
        mCalendarStart = Calendar.getInstance(Locale.getDefault());
        mCalendarEnd   = Calendar.getInstance(Locale.getDefault());
    }



    /**
     * A null list is treated as an empty pager instead of failing.
     */
    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == (View) object);
    }

    /**
     * No null or range check: callers rely on the pager only asking for positions below getCount.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Removes exactly the view that instantiateItem added, which is also the key object.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    /**
     * Dispatch is by runtime type, checked in the order StoreItem, Event, News. The chosen builder
     * inflates with attachToRoot false, so the page is attached here exactly once.
     */
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Object object = getItem(position);
        View rowView = null;
        if (object instanceof StoreItem) {
            rowView = getViewStoreItem(container, position);
        } else if (object instanceof Event) {
            rowView = getViewEvent(container, position);
        } else if (object instanceof News) {
            rowView = getViewNews(container, position);
        }

        ((ViewPager) container).addView(rowView);
        return rowView;
    }

    /**
     * Builds a store item page. Optional fields hide their views when null or empty, and each
     * media button builds its URL from the "urlpicture" config plus the item's store id and file
     * name.
     */
    private View getViewStoreItem(ViewGroup container, final int position) {
        final StoreItem currentItem = (StoreItem) getItem(position);

        View rowView = inflater.inflate(R.layout.item_store_item_detail, container, false);
        TextView tvName = (TextView) rowView.findViewById(R.id.tv_title);
        TextView tvRef = (TextView) rowView.findViewById(R.id.tv_inventory);
        TextView tvPrice = (TextView) rowView.findViewById(R.id.tv_price);
        TextView tvShip = (TextView) rowView.findViewById(R.id.tv_shipping);
        TextView tvDescription = (TextView) rowView.findViewById(R.id.tv_decription);
        Button btnMore = (Button) rowView.findViewById(R.id.btn_more);
        Button btnFile = (Button) rowView.findViewById(R.id.btn_file);
        Button btnVideo = (Button) rowView.findViewById(R.id.btn_view_video);
        Button btnSound = (Button) rowView.findViewById(R.id.btn_sound);
        Button btnAddToCard = (Button) rowView.findViewById(R.id.btn_add_cart);
        Button btnShare = (Button) rowView.findViewById(R.id.btn_share);
        ImageView ivLogo = (ImageView) rowView.findViewById(R.id.imv);
        RecyclerView recyclerView = (RecyclerView) rowView.findViewById(R.id.list_file);

        // Auto-measure lets the nested RecyclerView size itself to its rows inside the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setAutoMeasureEnabled(true);
        // Attached files are queried from the database synchronously while the page is built. This
        // local list shadows the adapter's items field.
        StoreItemFileTableAdapter adapter = new StoreItemFileTableAdapter(container.getContext());
        List items = adapter.getByStoreItem(currentItem.getID());
        // The file list appears only when at least one file row exists for the item's ID. The
        // store ID is passed so file URLs can be built per store.
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            StoreItemFileAdapter fileAdapter = new StoreItemFileAdapter(container.getContext(), items, currentItem.getStoreID());
            recyclerView.setAdapter(fileAdapter);
        } else
            recyclerView.setVisibility(View.GONE);

        tvName.setText(currentItem.getTitle());
        tvName.setTextColor(mTextColor);
        // A TextView must be selected for marquee scrolling to run, if its layout requests a
        // marquee.
        tvName.setSelected(true);

        // The reference line shows only for a non-empty inventory value, prefixed with the
        // translated "item_ref" label.
        if (currentItem.getInventory() != null && currentItem.getInventory().length() > 0) {
            tvRef.setText(mSRef + currentItem.getInventory());
            tvRef.setVisibility(View.VISIBLE);
	        tvRef.setTextColor(mTextColor);
        } else {
            tvRef.setVisibility(View.GONE);
        }

        // Zero or negative prices hide the price. Otherwise the label, value and currency are
        // joined with no separator between value and currency, for example "Prix: " + 12 + "$"
        // gives "Prix: 12$".
        if (currentItem.getPrice() > 0) {
	        tvPrice.setText(mSPrice + currentItem.getPrice() + mSCurrency);
            tvPrice.setVisibility(View.VISIBLE);
	        tvPrice.setTextColor(mTextColor);
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        // Decided further down from the store settings, then used to show or hide the cart button.
        boolean showCart;
        // Shipping is appended to the price text only when the fee is positive and ShipType is 1.
        // With fee 5 and currency "$", the text gains "   +5$" followed by two spaces and then the
        // shipping label, because mSShipping already starts with a space.
        if (currentItem.getShipFeed() > 0) {
	        if (mShipType == 1) {
                tvPrice.append("   +" + currentItem.getShipFeed()
                        + mSCurrency + " "
                        + mSShipping);
            }
        }
        // The separate shipping view is never used; shipping only ever appears inside the price
        // text.
        tvShip.setVisibility(View.GONE);

        if (currentItem.getDescription() != null && currentItem.getDescription().length() > 0) {
            tvDescription.setText(currentItem.getDescription());
            tvDescription.setVisibility(View.VISIBLE);
	        tvDescription.setTextColor(mTextColor);
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        // The default 3:2 box is set before loading, so the placeholder occupies the final width
        // until onLoadingComplete resizes it.
        ivLogo.setLayoutParams(mDefaultImageLayout);
        if (currentItem.getLogo() != null && currentItem.getLogo().length() > 0) {
            // Photo URL: the "urlpicture" base, then /upload/itemstore/, the store ID and the logo
            // file name.
            String photoURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                    + "/upload/itemstore/" + currentItem.getStoreID() + "/" + currentItem.getLogo();
            ImageLoader.getInstance().displayImage(photoURL, ivLogo, options, this);
            ivLogo.setVisibility(View.VISIBLE);
        } else {
            ivLogo.setVisibility(View.GONE);
            // A default drawable is set even while hidden, so a reused or later-shown view never
            // keeps a stale image.
            ivLogo.setImageResource(R.drawable.bg_img_default);
        }

        // "More information" opens the in-app browser with the item's title and URL as extras.
        if (currentItem.getUrl() != null && currentItem.getUrl().length() > 0) {
            btnMore.setText(mSMoreInfo);
            btnMore.setVisibility(View.VISIBLE);
            btnMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is fetched again by the captured position at click time rather than
                    // captured when the page was built.
                    StoreItem item = (StoreItem) getItem(position);
                    Intent it = new Intent(context, BrowserActivity.class);
                    it.putExtra("_title", item.getTitle());
                    it.putExtra("_url", item.getUrl());
                    context.startActivity(it);
                }
            });
            
            btnMore.setTextColor(mBtnTextColor);
            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable for the same drawable.
            if (Build.VERSION.SDK_INT >= 16)
                btnMore.setBackground(new IStateListDrawable(normalColor, pressedColor));
            else
                btnMore.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        } else {
            // Hidden buttons also lose their tag and listener, so a hidden button carries no
            // action.
            btnMore.setTag(null);
            btnMore.setOnClickListener(null);
            btnMore.setVisibility(View.GONE);
        }

        // set button video
        if (currentItem.getVideo() != null && currentItem.getVideo().length() > 0) {
            btnVideo.setText(mSVideoView);
            btnVideo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    StoreItem item = (StoreItem) getItem(position);
                    String videoURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                            + "/upload/itemstore/" + item.getStoreID() + "/" + item.getVideo();
                    Uri videoUri = Uri.parse(videoURL);
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    videoIntent.setDataAndType(videoUri, "video/*");
                    // With no app able to play video, ActivityNotFoundException is swallowed and
                    // the tap does nothing.
                    try {
                        context.startActivity(videoIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
            
            btnVideo.setVisibility(View.VISIBLE);
            btnVideo.setTextColor(mBtnTextColor);
            if (Build.VERSION.SDK_INT >= 16)
                btnVideo.setBackground(new IStateListDrawable(normalColor, pressedColor));
            else
                btnVideo.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        } else {
            btnVideo.setTag(null);
            btnVideo.setOnClickListener(null);
            btnVideo.setVisibility(View.GONE);
        }

        // set button file
        if (currentItem.getFile() != null && currentItem.getFile().length() > 0) {
            // The file intent carries only the URI, with no MIME type, so the system resolves a
            // handler from the URL alone.
            btnFile.setText(mSFile);
            btnFile.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    StoreItem item = (StoreItem) getItem(position);
                    String fileUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                            + "/upload/itemstore/" + item.getStoreID() + "/" + item.getFile();
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
                    context.startActivity(it);
                }
            });
            
            btnFile.setVisibility(View.VISIBLE);
            btnFile.setTextColor(mBtnTextColor);
            if (Build.VERSION.SDK_INT >= 16)
                btnFile.setBackground(new IStateListDrawable(normalColor, pressedColor));
            else
                btnFile.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        } else {
            btnFile.setTag(null);
            btnFile.setOnClickListener(null);
            btnFile.setVisibility(View.GONE);
        }

        // set button sound
        if (currentItem.getSound() != null && currentItem.getSound().length() > 0) {
            btnSound.setText(mSSound);
            btnSound.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    StoreItem item = (StoreItem) getItem(position);
                    String soundURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                            + "/upload/itemstore/" + item.getStoreID() + "/" + item.getSound();

                    // A missing audio handler is swallowed the same way as for video.
                    Uri audioUri 	= Uri.parse(soundURL);
                    Intent audioIntent = new Intent(Intent.ACTION_VIEW);
                    audioIntent.setDataAndType(audioUri, "audio/*");
                    try {
                        context.startActivity(audioIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
           
            btnSound.setVisibility(View.VISIBLE);
            btnSound.setTextColor(mBtnTextColor);
	        if (Build.VERSION.SDK_INT >= 16)
		        btnSound.setBackground(new IStateListDrawable(normalColor, pressedColor));
	        else
		        btnSound.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        } else {
            btnSound.setTag(null);
            btnSound.setOnClickListener(null);
            btnSound.setVisibility(View.GONE);
        }

        // isAddCard combines the "PlaceIsMCom" config with the dashboard's static flag. Only then
        // is the item's store matched against the three configured store ids.
        if (isAddCard) {
            // The store ids are checked in order and the first match wins. A store that matches
            // none keeps -1, which hides the cart. For example, StoreId2 = 7 and MagasinTypeId2 =
            // 11 show the cart for items from store 7.
            int typeStoreID = -1;
            if (currentItem.getStoreID() == mIStore1ID) {
                typeStoreID = mIType1ID;
            } else if (currentItem.getStoreID() == mIStore2ID) {
                typeStoreID = mIType2ID;
            } else if (currentItem.getStoreID() == mIStore3ID) {
                typeStoreID = mIType3ID;
            }
            showCart = typeStoreID == 10 || typeStoreID == 11;
        } else {
            showCart = false;
        }

        // The item is stored as the share button's tag so code reading the button can recover
        // which item it belongs to.
        btnShare.setTextColor(mBtnTextColor);
        btnShare.setText(mShare);
        btnShare.setTag(currentItem);
	    if (Build.VERSION.SDK_INT >= 16)
		    btnShare.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else //noinspection deprecation
		    btnShare.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));

        // add to cart button, only for store types 10 and 11
        if (showCart) {
            // The click handler reads the item from the button's tag at click time. The tag is set
            // right after the listener, before any click can happen.
            btnAddToCard.setText(mSAddCart);
            btnAddToCard.setVisibility(View.VISIBLE);
            btnAddToCard.setTextColor(mBtnTextColor);
            btnAddToCard.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// addCart is called with the item's ID. A false result and any thrown
					// exception both end in the same failure toast.
					StoreItemsTableAdapter tableAdapter = new StoreItemsTableAdapter(context);
					try {
						if (tableAdapter.addCart(((StoreItem) v.getTag()).getID())) {
                            // On success the cart dialog is shown through showCartAlert, which
                            // never stacks a second copy.
                            showCartAlert();
						} else {
							MessageManager.showToast(context,
									"Adding to cart was unsuccessful!");
						}
					} catch (Exception e) {
						MessageManager.showToast(context, "Adding to cart was unsuccessful!");
					}
				}
			});

            btnAddToCard.setTag(currentItem);
            if (Build.VERSION.SDK_INT >= 16)
            	btnAddToCard.setBackground(new IStateListDrawable(normalColor, pressedColor));
            else
                btnAddToCard.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        } else{
            btnAddToCard.setVisibility(View.GONE);
            btnAddToCard.setOnClickListener(null);
        }

        return rowView;
    }

    /**
     * Builds an event page: text, photo, a date line, a time line and six optional action buttons.
     * Labels are applied from translations at the end.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private View getViewEvent(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the pager without attaching; instantiateItem attaches it.
        View rowView = inflater.inflate(R.layout.event_details_page, (ViewPager) container, false);
        Event event = (Event) getItem(position);
        TextView title = (TextView) rowView.findViewById(R.id.tv_event_title);
        title.setText(event.getTitle());
        title.setTextColor(mTextColor);

        ImageView photo = (ImageView) rowView.findViewById(R.id.iv_event_photo);
        // The whole photo wrapper is hidden when the event has no photo, not just the image view.
        View imageLayoutWrapper = rowView.findViewById(R.id.layout_news_photo);

        photo.setLayoutParams(mDefaultImageLayout);
        if (event.getPhoto() != null && event.getPhoto().length() != 0) {
            imageLayoutWrapper.setVisibility(View.VISIBLE);
            // Event media lives under /upload/EventGroup/ keyed by the event's ID, unlike store
            // items, which use the store ID.
            String photoURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                    + "/upload/EventGroup/" + event.getID() + "/" + event.getPhoto();
            ImageLoader.getInstance().displayImage(photoURL, photo, options, this);
        } else
            imageLayoutWrapper.setVisibility(View.GONE);

        TextView description = (TextView) rowView.findViewById(R.id.tv_event_description);
        description.setText(event.getDescription());
        description.setTextColor(mTextColor);

        TextView address = (TextView) rowView.findViewById(R.id.tv_event_address);
        address.setText(event.getAddress());
        address.setTextColor(mTextColor);

        TextView cityCountry = (TextView) rowView.findViewById(R.id.tv_event_city_zip);
        cityCountry.setText(event.getCity());
        cityCountry.setTextColor(mTextColor);

        TextView time_text1 = (TextView) rowView.findViewById(R.id.tv_event_time);
        TextView time_text2 = (TextView) rowView.findViewById(R.id.tv_event_time2);
        time_text1.setTextColor(mTextColor);
        time_text2.setTextColor(mTextColor);

        // Start and end are epoch milliseconds loaded into the shared scratch calendars.
        mCalendarStart.setTimeInMillis(event.getStartDate());
        mCalendarEnd.setTimeInMillis(event.getEndDate());

        String detail="";
        // Calendar.compareTo compares exact instants, so a single date shows only when start and
        // end are identical. Two times on the same day still produce a from/to range.
        if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
            // English puts the month name before the day; other languages put the day first. The
            // year always comes last.
            if ("en".equals(mSLanguage)) {
                detail =
                        mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
                                + " " + mCalendarStart.get(Calendar.DATE) + " " + mCalendarStart.get(Calendar.YEAR);
            } else {
                detail =
                        mCalendarStart.get(Calendar.DATE) + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " +
                        mCalendarStart.get(Calendar.YEAR);
            }
        } else {
            // The range form wraps both dates with the translated "from" and "to" words. Both
            // default to an empty string, so a missing translation leaves only extra spaces.
            if ("en".equals(mSLanguage)) {
                detail =
	                    mStringFrom + " "
	                    + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " "
	                    + mCalendarStart.get(Calendar.DATE) + " " + mCalendarStart.get(Calendar.YEAR) + " "
	                    + mStringTo + " "
	                    + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " "
	                    + mCalendarEnd.get(Calendar.DATE) + " " + mCalendarEnd.get(Calendar.YEAR);
            } else {
                detail =
                        mStringFrom + " "
                        + mCalendarStart.get(Calendar.DATE) + " "
                        + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " "
                        + mCalendarStart.get(Calendar.YEAR)
                                + " " + mStringTo + " "
                        + mCalendarEnd.get(Calendar.DATE) + " "
                        + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " "
                        + mCalendarEnd.get(Calendar.YEAR);
            }
        }

        time_text1.setText(detail);
        // Minutes under 10 get a leading zero. Hour 9 with minute 5 gives the "at" label, a space,
        // "9", the hour label, then "05".
        time_text2.setText(mStringAt + " "
                + event.getHour() + mStringHour
                + ((event.getMinute() >= 10) ? (event.getMinute()) : ("0" + event.getMinute())));

        Button addToCalendar = (Button) rowView.findViewById(R.id.btn_add_to_calendar);
	    if (Build.VERSION.SDK_INT >= 16)
		    addToCalendar.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else // noinspection deprecation
		    addToCalendar.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));

        addToCalendar.setVisibility(View.VISIBLE);
        // The calendar button is always visible, whatever the event data.
        addToCalendar.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Event event = (Event) getItem(position);
                try {
                    // On API 14 and above, a CalendarContract insert intent is tried first. If
                    // that throws, a legacy edit intent with plain string extras is sent instead.
                    if (Build.VERSION.SDK_INT >= 14) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_INSERT)
                                    .setData(Events.CONTENT_URI)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartDate())
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDate())
                                    .putExtra(Events.TITLE, event.getTitle())
                                    .putExtra(Events.DESCRIPTION, event.getDescription())
                                    .putExtra(Events.EVENT_LOCATION, event.getCity());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // The fallback passes latitude and longitude as the location, not the
                            // city used in the first intent.
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setType("vnd.android.cursor.item/event");
                            intent.putExtra("beginTime", event.getStartDate());
                            intent.putExtra("endTime", event.getEndDate());
                            intent.putExtra("title", event.getTitle());
                            intent.putExtra("description", event.getDescription());
                            intent.putExtra("eventLocation", event.getLatitude()
                                    + ", " + event.getLongitude());
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setType("vnd.android.cursor.item/event");
                        intent.putExtra("beginTime", event.getStartDate());
                        intent.putExtra("endTime", event.getEndDate());
                        intent.putExtra("title", event.getTitle());
                        intent.putExtra("description", event.getDescription());
                        intent.putExtra("eventLocation", event.getLatitude() + ", "
                                + event.getLongitude());
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // If even the fallback throws, the "authorize_calendar" translation is shown
                    // as a long toast. When that translation is missing, nothing is shown.
                    Translation dpTrans = mTranslationsDataHelper.getTranslation("authorize_calendar");
                    if (dpTrans != null) {
                        Toast.makeText(context, dpTrans.getValue(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        addToCalendar.setTextColor(mBtnTextColor);

        Button moreInfo = (Button) rowView.findViewById(R.id.btn_more_info);
	    if (Build.VERSION.SDK_INT >= 16)
		    moreInfo.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else //noinspection deprecation
		    moreInfo.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        moreInfo.setTextColor(mBtnTextColor);
        // The event URL opens in the in-app browser; any exception during the launch is swallowed.
        if (event.getUrl() != null && event.getUrl().length() != 0) {
            moreInfo.setVisibility(View.VISIBLE);
            moreInfo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Event event = (Event) getItem(position);
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("_url", event.getUrl());
                        intent.putExtra("_title", event.getTitle());
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            moreInfo.setVisibility(View.GONE);
        }
        Button btnMap = (Button) rowView.findViewById(R.id.btn_map);
	    if (Build.VERSION.SDK_INT >= 16)
		    btnMap.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else //noinspection deprecation
		    btnMap.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        btnMap.setTextColor(mBtnTextColor);
        // Only latitude is tested: an event exactly at latitude 0 hides the map button whatever
        // its longitude.
        if (event.getLatitude() == 0)
            btnMap.setVisibility(View.GONE);
        else {
            btnMap.setVisibility(View.VISIBLE);
            btnMap.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The device's current location is the route start and the event
                        // coordinates are the destination, both placed in saddr and daddr of a
                        // maps URL. Without a known location, a toast is shown instead.
                        LatLng currentLocation = Utils.getCurrentLocation(context);
                        if (currentLocation != null) {
                            Event event = (Event) getItem(position);
                            Intent intent = new Intent(
                                    android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?saddr=" + currentLocation.latitude + "," + currentLocation.longitude + "&daddr=" + event.getLatitude() + "," + event.getLongitude()));
                            context.startActivity(intent);
                        } else {
                            MessageManager.showToast(context, "Can't find your location");
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
        Button btnBook = (Button) rowView.findViewById(R.id.btn_book);
	    if (Build.VERSION.SDK_INT >= 16)
		    btnBook.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else //noinspection deprecation
		    btnBook.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        btnBook.setTextColor(mBtnTextColor);
        // The booking value is parsed directly as a URI and opened with ACTION_VIEW, so it must be
        // a full address a handler can open.
        if (event.getLocationBillet() != null && event.getLocationBillet().length() != 0) {
            btnBook.setVisibility(View.VISIBLE);
            btnBook.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Event event = (Event) getItem(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getLocationBillet()));
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }

                }
            });
        } else {
            btnBook.setVisibility(View.GONE);
        }
        // Same as the store item video button, but with the event upload path.
        Button btnVideo = (Button) rowView.findViewById(R.id.btn_video);
	    if (Build.VERSION.SDK_INT >= 16)
		    btnVideo.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else //noinspection deprecation
		    btnVideo.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        btnVideo.setTextColor(mBtnTextColor);
        if (event.getVideo() != null && event.getVideo().length() != 0) {
            btnVideo.setVisibility(View.VISIBLE);
            btnVideo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Event event = (Event) getItem(position);
                    String videoURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                            + "/upload/EventGroup/" + event.getID() + "/" + event.getVideo();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoURL), "video/*");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        } else {
            btnVideo.setVisibility(View.GONE);
        }
        // Same as the store item sound button, but with the event upload path.
        Button btnSound = (Button) rowView.findViewById(R.id.btn_sound);
	    if (Build.VERSION.SDK_INT >= 16)
		    btnSound.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else //noinspection deprecation
		    btnSound.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        btnSound.setTextColor(mBtnTextColor);
        if (event.getSound() != null && event.getSound().length() != 0) {
            btnSound.setVisibility(View.VISIBLE);
            btnSound.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Event event = (Event) getItem(position);
                    String soundURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                            + "/upload/EventGroup/" + event.getID() + "/" + event.getSound();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(soundURL), "audio/*");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        } else {
            btnSound.setVisibility(View.GONE);
        }

        // Labels are applied last by looking the buttons up again. When a translation is missing,
        // the text from the layout stays.
        Translation mapTrans = mTranslationsDataHelper.getTranslation("map");
        if (mapTrans != null) {
            ((Button) rowView.findViewById(R.id.btn_map)).setText(mapTrans.getValue());
        }

        Translation moreInfoTrans = mTranslationsDataHelper.getTranslation("more_info");
        if (moreInfoTrans != null) {
            ((Button) rowView.findViewById(R.id.btn_more_info)).setText(moreInfoTrans.getValue());
        }

        Translation viewVideoTrans = mTranslationsDataHelper.getTranslation("view_video");
        if (viewVideoTrans != null) {
            ((Button) rowView.findViewById(R.id.btn_video)).setText(viewVideoTrans.getValue());
        }

        Translation soundTrans = mTranslationsDataHelper.getTranslation("sound");
        if (soundTrans != null) {
            ((Button) rowView.findViewById(R.id.btn_sound)).setText(soundTrans.getValue());
        }

        Translation bookTrans = mTranslationsDataHelper.getTranslation("book");
        if (bookTrans != null) {
            ((Button) rowView.findViewById(R.id.btn_book)).setText(bookTrans.getValue());
        }

        Translation addCalendarTrans = mTranslationsDataHelper.getTranslation("add_calendar");
        if (addCalendarTrans != null) {
            ((Button) rowView.findViewById(R.id.btn_add_to_calendar)).setText(addCalendarTrans.getValue());
        }

        return rowView;
    }

	/**
	 * Builds a news page: title, optional photo, description, a publish line, and optional
	 * more-info and video buttons.
	 */
	@SuppressLint("NewApi")
	private View getViewNews(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.news_details_page, container, false);
        News news = (News) getItem(position);
        TextView title = (TextView) rowView.findViewById(R.id.tv_news_title);
	    title.setText(news.getTitle());
	    title.setTextColor(mTextColor);

        ImageView photo = (ImageView) rowView.findViewById(R.id.iv_news_photo);
        View imageLayoutWrapper = rowView.findViewById(R.id.layout_news_photo);
        photo.setLayoutParams(mDefaultImageLayout);

        // News media lives under /upload/news/ keyed by the news ID.
        if (news.getPhoto() != null && news.getPhoto().length() != 0) {
            imageLayoutWrapper.setVisibility(View.VISIBLE);
            String photoURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                    + "/upload/news/" + news.getID()
                        + "/" + news.getPhoto();
            ImageLoader.getInstance().displayImage(photoURL, photo, options, this);
        } else
            imageLayoutWrapper.setVisibility(View.GONE);

        TextView description = (TextView) rowView.findViewById(R.id.tv_news_description);
	    description.setText(news.getDescription());
	    description.setTextColor(mTextColor);

        TextView publishTime = (TextView) rowView.findViewById(R.id.tv_news_time);
	    publishTime.setTextColor(mTextColor);
        String publishTimeText;
        // A non-empty custom publish text is used as-is. Otherwise "[DATE]" in the template is
        // replaced by the date formatted with the language-specific pattern.
        if (news.getNewsTextPublish() != null && news.getNewsTextPublish().length() != 0) {
            publishTimeText = news.getNewsTextPublish();
        } else
            publishTimeText = txtDate.replace("[DATE]", mDateFormater.format(news.getDate()));
        publishTime.setText(publishTimeText);

        Button moreInfo = (Button) rowView.findViewById(R.id.btn_more_info);
	    if (Build.VERSION.SDK_INT >= 16)
		    moreInfo.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else //noinspection deprecation
		    moreInfo.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));

        moreInfo.setTextColor(mBtnTextColor);
        // The news URL opens in the in-app browser with the news title; launch errors are
        // swallowed.
        if (news.getUrl() != null && news.getUrl().length() != 0) {
            moreInfo.setVisibility(View.VISIBLE);
            moreInfo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        News news = (News) getItem(position);
                        Intent it = new Intent(context, BrowserActivity.class);
                        it.putExtra("_title", news.getTitle());
                        it.putExtra("_url", news.getUrl());
                        context.startActivity(it);
                    } catch (Exception e) {

                    }
                }
            });
        } else
            moreInfo.setVisibility(View.GONE);

        Button video = (Button) rowView.findViewById(R.id.btn_video);
	    if (Build.VERSION.SDK_INT >= 16)
		    video.setBackground(new IStateListDrawable(normalColor, pressedColor));
	    else //noinspection deprecation
		    video.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        video.setTextColor(mBtnTextColor);
        if (news.getVideo() != null && news.getVideo().length() != 0) {
            video.setVisibility(View.VISIBLE);
            video.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    News news = (News) getItem(position);
                    String videoURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")
                            + "/upload/news/" + news.getID() + "/" + news.getVideo();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoURL), "video/*");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        } else
            video.setVisibility(View.GONE);

        // When a translation is missing, the button keeps its layout text.
        Translation moreInfoTrans = mTranslationsDataHelper.getTranslation("more_info");
        if (moreInfoTrans != null) {
            ((Button) rowView.findViewById(R.id.btn_more_info)).setText(moreInfoTrans.getValue());
        }

        Translation videoTrans = mTranslationsDataHelper.getTranslation("view_video");
        if (videoTrans != null) {
            ((Button) rowView.findViewById(R.id.btn_video)).setText(videoTrans.getValue());
        }

        return rowView;
    }

    /**
     * No-op: the loading placeholder from the display options already covers this state.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * No-op: on failure the display options show the default drawable, and the view keeps the
     * default 3:2 box.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

	/**
	 * Resizes the view to the padded screen width and scales the height by the bitmap's aspect
	 * ratio in integer math. For an 800 by 600 bitmap with a 1020px width, this gives 600 * 1020 /
	 * 800 = 765.
	 */
	@Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        int _padding = (int) Utils.convertDpToPixel(20.0F, context);
        int _imageSize = IApplication.SCREEN_WIDTH - _padding;
        int newHeight = loadedImage.getHeight() * _imageSize / loadedImage.getWidth();
        // A new LayoutParams object is created so this view stops sharing mDefaultImageLayout with
        // the others.
        view.setLayoutParams(new LinearLayout.LayoutParams(_imageSize, newHeight));
        view.requestLayout();
        ((ImageView) view).setImageBitmap(loadedImage);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

    }

    /**
     * No-op: a cancelled load leaves the placeholder and the default box.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }


    /**
     * Reads every config value the page builders need. This runs once, so config changes after
     * construction are not seen by this adapter.
     */
    private void initConfigs() {
        String colorTextStr;
        ConfigsDataHelper cfgHelper = ConfigsDataHelper.getInstance(context);
        colorTextStr = cfgHelper.getConfig("color_text");
        // Config colours are stored as hex digits without "#"; one is added before parsing. A null
        // value falls back to the blue resource colour.
        if (colorTextStr != null)
            mTextColor = Color.parseColor("#" + colorTextStr);
        else
            mTextColor = context.getResources().getColor(R.color.color_blue);

        colorTextStr = cfgHelper.getConfig("color_nav_text");
        if (colorTextStr != null)
            mBtnTextColor = Color.parseColor("#" + colorTextStr);
        else
            mBtnTextColor = context.getResources().getColor(R.color.color_blue);

	    // Missing store and type ids default to "0". Pairs with the same number belong together,
	    // as matched in getViewStoreItem.
	    mIStore1ID = Integer.parseInt(cfgHelper.getConfig("StoreId1", "0"));
	    mIStore2ID = Integer.parseInt(cfgHelper.getConfig("StoreId2", "0"));
	    mIStore3ID = Integer.parseInt(cfgHelper.getConfig("StoreId3", "0"));
	    mIType1ID = Integer.parseInt(cfgHelper.getConfig("MagasinTypeId1", "0"));
	    mIType2ID = Integer.parseInt(cfgHelper.getConfig("MagasinTypeId2", "0"));
	    mIType3ID = Integer.parseInt(cfgHelper.getConfig("MagasinTypeId3", "0"));
        // A null default is passed, so the button colours stay null when not configured.
        normalColor = cfgHelper.getConfig("color_nav", null);
        pressedColor = cfgHelper.getConfig("color_active", null);
        // Currency falls back to "$" and is appended directly after prices and shipping fees.
        mSCurrency = cfgHelper.getConfig("DeviseSigle", "$");

        // The string must equal "true" exactly, and the dashboard's static flag must also be set
        // at the moment this adapter is built.
        isAddCard = cfgHelper.getConfig("PlaceIsMCom", "false").equals("true") &&
                        DashboardFragmentActivity.isCard;
	    // ShipType defaults to "0" when missing, like the store and type ids above.
	    mShipType = Integer.parseInt(cfgHelper.getConfig("ShipType", "0"));
    }

    /**
     * Loads every translated label and the month names, then picks the date format from the
     * session language. Each lookup passes a fallback string.
     */
    @SuppressLint("DefaultLocale")
    private void initTranslations() {
        // translations text
        mTranslationsDataHelper = TranslationsDataHelper.getInstance(context);
        // A trailing space is added so the value can follow the label directly.
        mSRef  = mTranslationsDataHelper.getTranslation("item_ref", "Ref:").getValue() + " ";
        mSPrice = mTranslationsDataHelper.getTranslation("item_price", "Prix:").getValue() + " ";
        mSMoreInfo = mTranslationsDataHelper.getTranslation("more_info", "More information").getValue();
        mSFile = mTranslationsDataHelper.getTranslation("item_file", "File").getValue();
        mSVideoView = mTranslationsDataHelper.getTranslation("view_video", "View video").getValue();
        mSSound = mTranslationsDataHelper.getTranslation("sound", "Sound").getValue();
        mSAddCart = mTranslationsDataHelper.getTranslation("add_cart", "Add to cart").getValue();
        // A leading space is added here, which the shipping text builder adds to its own space.
        mSShipping = " " + mTranslationsDataHelper.getTranslation("shipping", "Shipping").getValue();
        mShare = mTranslationsDataHelper.getTranslation("share", "Share").getValue();
        // Index i holds the translation for key "mois" followed by i + 1, so index 0 is the first
        // month, matching Calendar.MONTH.
        mSArrayMonthData = new String[12];
        mSArrayMonthData[0] = mTranslationsDataHelper.getTranslation("mois1", "January").getValue();
        mSArrayMonthData[1] = mTranslationsDataHelper.getTranslation("mois2", "February").getValue();
        mSArrayMonthData[2] = mTranslationsDataHelper.getTranslation("mois3", "March").getValue();
        mSArrayMonthData[3] = mTranslationsDataHelper.getTranslation("mois4", "April").getValue();
        mSArrayMonthData[4] = mTranslationsDataHelper.getTranslation("mois5", "May").getValue();
        mSArrayMonthData[5] = mTranslationsDataHelper.getTranslation("mois6", "Jun").getValue();
        mSArrayMonthData[6] = mTranslationsDataHelper.getTranslation("mois7", "July").getValue();
        mSArrayMonthData[7] = mTranslationsDataHelper.getTranslation("mois8", "August").getValue();
        mSArrayMonthData[8] = mTranslationsDataHelper.getTranslation("mois9", "September").getValue();
        mSArrayMonthData[9] = mTranslationsDataHelper.getTranslation("mois10", "October").getValue();
        mSArrayMonthData[10] = mTranslationsDataHelper.getTranslation("mois11", "November").getValue();
        mSArrayMonthData[11] = mTranslationsDataHelper.getTranslation("mois12", "December").getValue();
        mStringFrom = mTranslationsDataHelper.getTranslation("from", "").getValue();
        mStringTo = mTranslationsDataHelper.getTranslation("to", "").getValue();
        mStringAt = mTranslationsDataHelper.getTranslation("at", "At").getValue();
        mStringHour = mTranslationsDataHelper.getTranslation("hour", "hour").getValue();
        // A trailing space follows the template; "[DATE]" is replaced later by the formatted news
        // date.
        txtDate = mTranslationsDataHelper.getTranslation("publish_date", "Published on [DATE]").getValue() + " ";

        // The language is lowercased before comparison, so "EN" and "en" both select the English,
        // month-first layout.
        mSLanguage = new SessionManager(context).getLanguage("en").toLowerCase();
        if ("en".equals(mSLanguage))
            mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(new SessionManager(context).getLanguage("en")));
        else
            mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(mSLanguage));
    }

    /**
     * True only when the "PlaceIsMCom" config and the dashboard's static flag both allowed it
     * during initConfigs.
     */
    private boolean isAddCard = false;
    /**
     * Three configured store ids, each matched with the type id of the same number; a store type
     * of 10 or 11 enables the cart.
     */
    private int mIStore1ID;
    private int mIStore2ID;
    private int mIStore3ID;
    private int mIType1ID;
    private int mIType2ID;
    private int mIType3ID;
    /**
     * Only the value 1 makes shipping fees appear in the price text.
     */
    private int mShipType;
    private String mShare;
    private String mSFile;
    private String mSVideoView;
    private String mSSound;
    private String mSAddCart;
    private String mSShipping;

    public interface ShareItemListener {
        void onShare(StoreItem storeItem, int position);
    }

    /**
     * Does nothing while a cart dialog is already showing. Otherwise any old dialog is dismissed
     * and released before a new one is created and shown.
     */
    private void showCartAlert() {
        if (mCartAlertDialog != null) {
            if (mCartAlertDialog.isShowing())
                return;
            mCartAlertDialog.dismiss();
            mCartAlertDialog = null;
        }
        mCartAlertDialog = new CartAlertDialog(context);
        mCartAlertDialog.show();
    }
}
