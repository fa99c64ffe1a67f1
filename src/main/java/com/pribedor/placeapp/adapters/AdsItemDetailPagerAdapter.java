/*
 * Builds the detail page of each ad in a list for a view pager: title, type, publish date,
 * description, contact name, a main image and six action buttons for email, phone, file, video,
 * sound and an image gallery. The constructor resolves the translated labels, colours from
 * configuration, a language-dependent date format and a default image size once, and initViews
 * applies them to each freshly inflated page. Buttons whose data is missing are hidden; clicks
 * open other apps through implicit intents built from contact data or from URLs under the
 * configured picture base, or start AdsImagesActivity for the gallery. The adapter is also its own
 * image loading listener and resizes the main image to the bitmap's aspect ratio once it arrives.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.AdsImagesActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter to show ads item detail
 */
public class AdsItemDetailPagerAdapter extends PagerAdapter implements ImageLoadingListener {

    // declare variables
    private List<AdsItem> items;
    /**
     * Shared by every page's main image: default drawable while loading, on failure and for an
     * empty URI, with memory and disk caching.
     */
    private DisplayImageOptions mOntions;
    private Context mContext;
    private ConfigsDataHelper mTAConfigs;
    private String mSProfessional;
    private String mSParticular;
    private String mSPicture;
    private String mSSound;
    private String mSVideo;
    private String mSFile;
    private String mSCall;
    private String mSContactEmail;
    private String mSAdsContact;
    /**
     * Labels are resolved once here; pages built later reuse these strings, so a language change
     * only shows up in a new adapter.
     */
    private TranslationsDataHelper mTranslationsDataHelper;
    private String mSPublishDate;

    /**
     * An Integer so that null can stand for no configured nav colour, in which case buttons keep
     * the layout's own background.
     */
    private Integer mButtonColor;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater;
    private int mTextColor;
    private int mButtonTextColor;
    /**
     * Screen width by two thirds of it, so a 1080 px screen gives 1080 by 720; applied before
     * loading and replaced once the bitmap arrives.
     */
    private LinearLayout.LayoutParams mDefaultImageLayout;

    /**
     * The list is kept by reference and must not be null, since getCount calls size on it.
     */
    public AdsItemDetailPagerAdapter(Context c, List<AdsItem> lst) {
        mContext = c;
        items = lst;

        mTAConfigs = ConfigsDataHelper.getInstance(mContext);

        mOntions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnLoading(R.drawable.bg_img_default)
                        .showImageOnFail(R.drawable.bg_img_default)
                        .showImageForEmptyUri(R.drawable.bg_img_default)
                        .displayer(new SimpleBitmapDisplayer()) // default
                        .build();

        //load translations
        mTranslationsDataHelper = TranslationsDataHelper.getInstance(mContext);
        //string translations
        mSParticular = mTranslationsDataHelper.getTranslation("particulier", "").getValue();
        // The empty fallback makes a missing key yield an empty label.
        mSProfessional = mTranslationsDataHelper.getTranslation("professionnal", "").getValue();
        mSAdsContact = mTranslationsDataHelper.getTranslation("ads_contact_card", "").getValue();
        mSContactEmail = mTranslationsDataHelper.getTranslation("contact_mail", "").getValue();
        mSCall = mTranslationsDataHelper.getTranslation("call", "").getValue();
        mSFile = mTranslationsDataHelper.getTranslation("item_file", "").getValue();
        mSVideo = mTranslationsDataHelper.getTranslation("view_video", "").getValue();
        mSSound = mTranslationsDataHelper.getTranslation("launch_sound", "").getValue();
        mSPicture = mTranslationsDataHelper.getTranslation("more_picture", "").getValue();

        // Keeps the [DATE] placeholder for initViews to replace, with a space appended; the
        // fallback yields "Published on " plus the formatted date.
        mSPublishDate = mTranslationsDataHelper.getTranslation("publish_date", "Published on [DATE]").getValue() + " ";

        // Without "color_nav", mButtonColor stays null.
        String sColor = mTAConfigs.getConfig("color_nav");
        if (sColor != null) {
            mButtonColor = Color.parseColor("#" + sColor);
        }

        sColor = mTAConfigs.getConfig("color_text");
        if (sColor != null) {
            mTextColor = Color.parseColor("#" + sColor);
        } else {
            // Black when no text colour is configured.
            mTextColor = Color.BLACK;
        }

        sColor = mTAConfigs.getConfig("color_nav_text");
        if (sColor != null) {
            mButtonTextColor = Color.parseColor("#" + sColor);
        } else {
            // Black when no button text colour is configured.
            mButtonTextColor = Color.BLACK;
        }

        //update date format to application language
        SessionManager session = new SessionManager(c);
        // Session language, "en" when none is stored.
        String lang = session.getLanguage("en");

        // English puts the month name first, other languages the day first, each in that
        // language's locale.
        if ("en".equals(lang)) {
            mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(new SessionManager(mContext).getLanguage("en")));
        } else {
            mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(lang));
        }

        mDefaultImageLayout = new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, IApplication.SCREEN_WIDTH * 2 / 3);
    }

    @Override
    public int getCount() {
        // Assumes a non-null list.
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    /**
     * The View overload; PagerAdapter's ViewGroup version calls it. The container must be a
     * ViewPager because of the casts.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public Object instantiateItem(View container, int position) {
        LayoutInflater layInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = layInflater.inflate(R.layout.item_ads_detail, (ViewPager) container, false);

        // The page is filled before it is added to the pager.
        initViews(viewLayout, position);
        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    private void initViews(View mainView, final int position) {
        // The pager only asks for positions below getCount, so the index is in range.
        final AdsItem item = items.get(position);

        TextView tv_title = (TextView) mainView.findViewById(R.id.tv_title);
        TextView tv_type = (TextView) mainView.findViewById(R.id.tv_type);
        TextView tv_date = (TextView) mainView.findViewById(R.id.tv_date_created);
        TextView tv_description = (TextView) mainView.findViewById(R.id.tv_description);
        TextView tv_contactName = (TextView) mainView.findViewById(R.id.tv_contact_name);

        //set text color follow configs
        tv_title.setTextColor(mTextColor);
        tv_type.setTextColor(mTextColor);
        tv_date.setTextColor(mTextColor);
        tv_description.setTextColor(mTextColor);
        tv_contactName.setTextColor(mTextColor);

        //get type of ads item
        tv_type.setText(item.getType().equals("PRO") ? mSProfessional : mSParticular);

        //set date published
        tv_date.setText(mSPublishDate.replace("[DATE]", mDateFormater.format(item.getDateCreated())));

        //set description of ads
        tv_description.setText(item.getDescription());
        //set title of ads
        tv_title.setText(item.getTitle());
        //set contact name
        tv_contactName.setText(mSAdsContact + " " + item.getNameContact());

        // Reset to the default size before loading; onLoadingComplete later sets the real
        // proportions.
        ImageView imv = (ImageView) mainView.findViewById(R.id.imv);
        imv.setLayoutParams(mDefaultImageLayout);
        // With no image the view is hidden and no request is made; the gallery button is hidden in
        // the same case further down.
        if (item.getImage() == null || item.getImage().length() == 0) {
            imv.setVisibility(View.GONE);
        } else {
            imv.setVisibility(View.VISIBLE);
            // Same pattern as the other files: picture base, "upload/annonce/", the ad id, '/',
            // then the file name.
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/annonce/" + item.getId() + "/" + item.getImage();

            // Passing this routes load events to the callbacks at the bottom, which resize the
            // view.
            ImageLoader.getInstance().displayImage(url, imv, mOntions, this);
        }

        Button btnContactEmail = (Button) mainView.findViewById(R.id.btn_contact_email);
        Button btnContactTel = (Button) mainView.findViewById(R.id.btn_contact_tel);
        Button btnFile = (Button) mainView.findViewById(R.id.btn_file);
        Button btnVideo = (Button) mainView.findViewById(R.id.btn_video);
        Button btnSound = (Button) mainView.findViewById(R.id.btn_sound);
        Button btnImages = (Button) mainView.findViewById(R.id.btn_images);

        //set button text color follow configs
        btnContactEmail.setTextColor(mButtonTextColor);
        btnContactTel.setTextColor(mButtonTextColor);
        btnFile.setTextColor(mButtonTextColor);
        btnVideo.setTextColor(mButtonTextColor);
        btnSound.setTextColor(mButtonTextColor);
        btnImages.setTextColor(mButtonTextColor);

        //set title button
        btnContactEmail.setText(mSContactEmail);
        btnContactTel.setText(mSCall);
        btnFile.setText(mSFile);
        btnVideo.setText(mSVideo);
        btnSound.setText(mSSound);
        btnImages.setText(mSPicture);

        // One generated drawable per button, only when a nav colour is configured.
        if (mButtonColor != null) {
            btnContactEmail.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
            btnContactTel.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
            btnFile.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
            btnVideo.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
            btnSound.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
            btnImages.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
        }


        //set visible seperate line
        mainView.findViewById(R.id.seperate).setVisibility(View.VISIBLE);
        // check if view contact is not exist
        if (item.getEmailContact() == null || item.getEmailContact().length() == 0) {
            btnContactEmail.setVisibility(View.GONE);
            // The separator is shown first and hidden when either contact button is, so it remains
            // only when both email and phone exist.
            mainView.findViewById(R.id.seperate).setVisibility(View.GONE);
        }

        if (item.getTelContact() == null || item.getTelContact().length() == 0) {
            btnContactTel.setVisibility(View.GONE);
            mainView.findViewById(R.id.seperate).setVisibility(View.GONE);
        }

        // check if view file is not exist
        if (item.getFile() == null || item.getFile().length() == 0) {
            btnFile.setVisibility(View.GONE);
        }

        //check if view video is not exist
        if (item.getVideo() == null || item.getVideo().length() == 0) {
            btnVideo.setVisibility(View.GONE);
        }

        //check if view sound is not exist
        if (item.getSound() == null || item.getSound().length() == 0) {
            btnSound.setVisibility(View.GONE);
        }

        //check if view images is not exist
        if (item.getImage() == null || item.getImage().length() == 0) {
            // Uses the same condition as the main image, so the gallery button and the image
            // appear together.
            btnImages.setVisibility(View.GONE);
        }


        // Each handler reads the ad again through getItem(position) at click time.
        btnContactEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception, such as no app able to handle the intent, is caught and ignored,
                // so the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("plain/text");
                    // setData clears the type set just above, so the intent carries only the
                    // mailto URI, which is what ACTION_SENDTO matches on.
                    intent.setData(Uri.parse("mailto:" + getItem(position).getEmailContact()));
                    mContext.startActivity(Intent.createChooser(intent, "Send email"));
                } catch (Exception e) {
                }
            }
        });

        btnContactTel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:"
                                    + getItem(position).getTelContact()));
                    mContext.startActivity(callIntent);
                } catch (Exception e) {
                }
            }
        });

        btnFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Same URL pattern as the main image, opened by whatever app handles it.
                    String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/annonce/" + getItem(position).getId() + "/" + (getItem(position).getFile());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/annonce/" + getItem(position).getId() + "/" + getItem(position).getVideo();
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        btnSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    AdsItem adItem = AdsItemDetailPagerAdapter.this.getItem(position);

                    String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/annonce/" + adItem.getId() + "/" + adItem.getSound();
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        btnImages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other handlers this one has no try, so failures here propagate.
                AdsItem adItem = AdsItemDetailPagerAdapter.this.getItem(position);
                //open Activity show ads images
                Intent intent = new Intent(mContext, AdsImagesActivity.class);
                // The whole ad is passed under the key "ads".
                intent.putExtra("ads", adItem);
                // The transition call that follows casts mContext to Activity, so this adapter
                // must be built with an Activity context.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


    }

    /**
     * Returns null for an index outside the list.
     */
    public AdsItem getItem(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        } else {
            return null;
        }
    }

    public void addItem(AdsItem info) {
        // Appends to the shared list; the pager only sees the new count after notifyDataSetChanged
        // is called.
        items.add(info);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself is the key returned by instantiateItem.
        return view.equals(o);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState has nothing to restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    /**
     * On failure the view keeps the fail drawable at the default two-thirds size.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // keep the bitmap's aspect ratio at full screen width
        int height = IApplication.SCREEN_WIDTH * bitmap.getHeight() / bitmap.getWidth();
        // Multiplying before dividing keeps integer precision: 1080 wide with an 800 by 600 bitmap
        // gives 1080 * 600 / 800 = 810.
        view.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, height));
        // Forces a new layout pass so the new size takes effect before the bitmap is set.
        view.requestLayout();
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }

}
