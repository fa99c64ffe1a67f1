/*
 * Shows one event or news item, taken from the hosting activity's intent, in a list with a header
 * of social-network icons, and lets the user share that item by SMS, mail, Facebook or Twitter.
 * onCreateView inflates the layout, and initComponents finds the list and empty-state views, loads
 * the config and translation helpers and builds the social header. onActivityCreated then calls
 * loadData, which wraps the intent extra in a one-element list for SliderDetailVerticalAdapter.
 * The adapter's share callback leads to onShare, which opens a picker dialog and builds a
 * ShareKitMessage or an intent for the chosen channel.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.SliderDetailVerticalAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SliderDetailVerticalFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Config and translation singletons, fetched in initComponents; addSocialMenu and onShare read
     * them, so they must be set before either runs.
     */
    private ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslations;

    /**
     * Profile URLs read from config in addSocialMenu; a null value means that network's icon is
     * hidden and gets no click listener.
     */
    private String mSFacebookURL, mSDailyMotionURL, mSGooglePlusURL, mSLinkedURL, mSTwitterURL, mSYoutubeURL, mSInstagramURL,
            mSVineURL;

    private View mHeaderView;
    private ImageView mImvSettingLanguage;

    private TextView mTvNodata;

    private ListView mListView;
    /**
     * Icons inside mHeaderView; identity comparison against these references in onClick decides
     * which URL to open.
     */
    private ImageView mImvFacebook,mImvDailyMotion,mImvGooglePlus,mImvLinked,mImvTwitter,mImvYoutube,mImvInstagram,mImvVine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    protected void initComponents() {
        // getView() is only non-null after onCreateView has returned, so this method depends on
        // the view already being created.
        mListView = (ListView) getView().findViewById(R.id.lv_list);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        // The second argument is the fallback text used when the "no_event" key has no
        // translation.
        mTvNodata.setText(mTATranslations.getTranslation("no_event", "No data available").getValue());
        // Converts 10dp to pixels for top and bottom list padding; the int cast drops any
        // fraction, e.g. 10dp at density 1.5 gives 15.
        int padding = (int) Utils.convertDpToPixel(10, getActivity());
        mListView.setPadding(0, padding, 0, padding);
        addSocialMenu();
    }

    public void loadData() {
    	List<EventNews> items = new ArrayList<EventNews>();
    	// The list always gets exactly one element here, whatever getSerializableExtra returns;
    	// the cast throws ClassCastException if the "item" extra is a different Serializable type.
    	items.add((EventNews)getActivity().getIntent().getSerializableExtra("item"));
        setAdapter(items);

    }

    private void setAdapter(List<EventNews> items) {
        // Either shows the "no data" text or hides it and installs the adapter.
        if (items == null || items.size() == 0) {
            mTvNodata.setVisibility(View.VISIBLE);
        } else {
            mTvNodata.setVisibility(View.GONE);
            // The adapter reports share taps through this callback, which forwards the tapped item
            // to onShare.
            mListView.setAdapter(new SliderDetailVerticalAdapter(getActivity(), items, new SliderDetailVerticalAdapter.OnButtonClickListener() {
                public void onShare(EventNews item, int position) {
                    ((SliderDetailVerticalFragment) SliderDetailVerticalFragment.this).onShare(item, position);
                }
            }));
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void addListener() {

    }

    public void onClick(View v) {
        // Views are matched by reference, so only the exact instances stored in the fields trigger
        // an action.
        if (v == mTvNodata) {
            loadData();
        } else if (v == mImvFacebook) {
            // The tag holds the translated network label set in addSocialMenu and becomes the
            // browser title; a missing tag gives an empty title.
            openBrowser(v.getTag()==null?"":v.getTag().toString(), mSFacebookURL);
        } else if (v == mImvDailyMotion) {
            // DailyMotion is the only network whose configured URL gets "/#/" appended before
            // opening.
            openBrowser(v.getTag()==null?"":v.getTag().toString(), mSDailyMotionURL+"/#/");
        } else if (v == mImvGooglePlus) {
            openBrowser(v.getTag()==null?"":v.getTag().toString(), mSGooglePlusURL);
        } else if (v == mImvLinked) {
            openBrowser(v.getTag()==null?"":v.getTag().toString(), mSLinkedURL);
        } else if (v == mImvTwitter) {
            openBrowser(v.getTag()==null?"":v.getTag().toString(), mSTwitterURL);
        } else if (v == mImvYoutube) {
            openBrowser(v.getTag()==null?"":v.getTag().toString(), mSYoutubeURL);
        } else if (v == mImvInstagram) {
            openBrowser(v.getTag()==null?"":v.getTag().toString(), mSInstagramURL);
        } else if (v == mImvVine) {
            openBrowser(v.getTag()==null?"":v.getTag().toString(), mSVineURL);
        } else if (v == mImvSettingLanguage) {
            // Opens the language picker with request code 1.
            startActivityForResult(new Intent(getActivity(), LanguageActivity.class), 1);
            // Replaces the default activity transition with a slide from the right; it must follow
            // the start call to take effect.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @SuppressLint("InflateParams")
    private void addSocialMenu() {

        // Inflated with a null parent, which the SuppressLint covers; the ListView supplies layout
        // params once it is added as a header.
        mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, null);
        mImvDailyMotion = (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
        mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
        mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
        mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
        mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
        mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
        mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
        mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
        mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);

        // As a header, this view sits above the adapter rows, so ListView positions are shifted by
        // one against adapter positions.
        mListView.addHeaderView(mHeaderView);


        // Each lookup passes null as default, so a missing config key leaves the URL null and
        // hides the matching icon below.
        mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB",null);
        mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM",null);
        mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP",null);
        mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK",null);
        mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW",null);
        mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT",null);
        mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG",null);
        mSVineURL = mTAConfigs.getConfig("PlaceAppVI",null);

        // Each network follows the same pattern: hidden with no listener when its URL is null,
        // otherwise shown, tagged with its translated label and wired to onClick, so a click can
        // only arrive while the URL is set.
        if(mSFacebookURL == null)mImvFacebook.setVisibility(View.GONE);
        else {mImvFacebook.setVisibility(View.VISIBLE);
            mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb","Facebook").getValue());
            mImvFacebook.setOnClickListener(this);
        }

        if(mSDailyMotionURL == null)mImvDailyMotion.setVisibility(View.GONE);
        else {mImvDailyMotion.setVisibility(View.VISIBLE);
            mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm","DailyMotion").getValue());
            mImvDailyMotion.setOnClickListener(this);
        }

        if(mSYoutubeURL == null)mImvYoutube.setVisibility(View.GONE);
        else {mImvYoutube.setVisibility(View.VISIBLE);
            mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt","Youtube").getValue());
            mImvYoutube.setOnClickListener(this);
        }

        if(mSTwitterURL == null)mImvTwitter.setVisibility(View.GONE);
        else {mImvTwitter.setVisibility(View.VISIBLE);
            mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw","Twitter").getValue());
            mImvTwitter.setOnClickListener(this);
        }

        if(mSLinkedURL == null)mImvLinked.setVisibility(View.GONE);
        else {mImvLinked.setVisibility(View.VISIBLE);
            mImvLinked.setTag(mTATranslations.getTranslation("menu_lk","Linkedin").getValue());
            mImvLinked.setOnClickListener(this);
        }

        if(mSGooglePlusURL == null)mImvGooglePlus.setVisibility(View.GONE);
        else {mImvGooglePlus.setVisibility(View.VISIBLE);
            mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp","Google +").getValue());
            mImvGooglePlus.setOnClickListener(this);
        }

        if(mSGooglePlusURL == null)mImvGooglePlus.setVisibility(View.GONE);
        else {mImvGooglePlus.setVisibility(View.VISIBLE);
            mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp","Google +").getValue());
            mImvGooglePlus.setOnClickListener(this);
        }

        if(mSInstagramURL == null)mImvInstagram.setVisibility(View.GONE);
        else {mImvInstagram.setVisibility(View.VISIBLE);
            mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig","Instagram").getValue());
            mImvInstagram.setOnClickListener(this);
        }

        if(mSVineURL == null)mImvVine.setVisibility(View.GONE);
        else {mImvVine.setVisibility(View.VISIBLE);
            mImvVine.setTag(mTATranslations.getTranslation("menu_vine","Vine").getValue());
            mImvVine.setOnClickListener(this);
        }
    }

    /**
     * Hands the label and URL to BrowserActivity through the "_title" and "_url" extras, started
     * from the activity rather than the fragment.
     */
    private void openBrowser(String title, String url) {
        Intent i = new Intent(getActivity(), BrowserActivity.class);
        i.putExtra("_title", title);
        i.putExtra("_url", url);
        getActivity().startActivity(i);
    }

    /**
     * The order of the labels below fixes the dialog indexes the switch relies on: 0 SMS, 1 mail,
     * 2 Facebook, 3 Twitter.
     */
    public void onShare(final EventNews item, int position) {
        String[] items = new String[]{
                mTATranslations.getTranslation("sms","SMS").getValue(),
                mTATranslations.getTranslation("mail","Mail").getValue(),
                mTATranslations.getTranslation("menu_fb","Facebook").getValue(),
                mTATranslations.getTranslation("menu_tw","Twitter").getValue(),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTATranslations.getTranslation("share_with ","Partager avec").getValue());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            // This position is the dialog row index and hides the adapter position passed to
            // onShare.
            public void onClick(DialogInterface d, int position) {
                switch (position) {
                    case 0:
                        // startActivity throws if no app handles the intent; the catch prints the
                        // stack trace, so the tap does nothing.
                        try {
                            StringBuilder sb = new StringBuilder();
                            sb.append(item.getTitle());
                            if (item.getDescription() != null && item.getDescription().length() > 0) {
                                sb.append("\n").append(item.getDescription());
                            }
                            // "smsto:" carries no number, so the messaging app asks for a
                            // recipient and fills the body from the "sms_body" extra.
                            Uri uri = Uri.parse("smsto:");
                            Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            shareIntent.putExtra("sms_body", sb.toString());
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Builds HTML with the title in bold and the description after a line
                        // break, then converts it with Html.fromHtml for EXTRA_TEXT.
                        StringBuilder sb = new StringBuilder();
                        sb.append("<b>");
                        sb.append(item.getTitle());
                        sb.append("</b>");
                        if (item.getDescription() != null && item.getDescription().length() > 0) {
                            sb.append("<br/>").append(item.getDescription().replaceAll("\n", "</b>"));
                        }
                        Intent shareIntentMail = new Intent(Intent.ACTION_SENDTO);
                        shareIntentMail.setType("text/html");
                        shareIntentMail.setData(Uri.parse("mailto:"));
                        shareIntentMail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
                        // The photo is attached only when the image loader's disc cache, keyed by
                        // the photo value, already holds a file for it.
                        if (item.getPhoto() != null && item.getPhoto().length() > 0) {
                            File file = ImageLoader.getInstance().getDiscCache().get(item.getPhoto());
                            if(file.exists()) {
                                shareIntentMail.putExtra( Intent.EXTRA_STREAM, Uri.parse("file://" + file)) ;
                            }
                        }
                        // The chooser lets the user pick among the apps that handle the mailto
                        // intent.
                        startActivity(Intent.createChooser(shareIntentMail, "Send email..."));
                        break;
                    case 2:
                    	// Facebook message: title plus optional description; an item with a photo
                    	// becomes a Story with name, caption, picture and link, otherwise a plain
                    	// Status.
                    	ShareKitMessage message = new ShareKitMessage();
                        sb = new StringBuilder();
                        sb.append(item.getTitle());
                        if (item.getDescription() != null && item.getDescription().length() > 0) {
                            sb.append("\n").append(item.getDescription());
                        }
                        message.setMessage(sb.toString());
                        if (item.getPhoto() != null && item.getPhoto().length() > 0) {
                            String url = null;
                            message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                            message.setName(item.getTitle());
                            message.setCaption(item.getDescription());
                            message.setDescription(item.getDescription());
                            
                            if("EV".equalsIgnoreCase(item.getType())){
                                // Picture URL is the "urlpicture" config value plus
                                // "/upload/EventGroup/" for type "EV" (any case), else
                                // "/upload/news/", then id and photo; for example id 42 and photo
                                // "a.jpg" on a news item give <urlpicture>/upload/news/42/a.jpg.
                                url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/EventGroup/" + item.getId()+ "/" + item.getPhoto();
                            } else {
                                url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/news/" + item.getId() + "/" + item.getPhoto();
                            }
                            
                            // The link falls back to the picture URL when the item has no news
                            // URL.
                            message.setLink(item.getNewsUrl() == null ? url : item.getNewsUrl());
                            message.setPicture(url);
                        } else {
                            message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                        }
                        
                        ((BaseActivity) getActivity()).shareFB(message);
                        break;
                    case 3:
                    	// Twitter message: the picture URL is built the same way as for Facebook,
                    	// even when the photo is empty, and is used only as a disc-cache key.
                    	message = new ShareKitMessage();
                        sb = new StringBuilder();
                        sb.append(item.getTitle());
                        String url = "";
                        if("EV".equalsIgnoreCase(item.getType())){
                            url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/EventGroup/" + item.getId()+ "/" + item.getPhoto();
                        } else {
                            url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/news/" + item.getId() + "/" + item.getPhoto();
                        }
                        if (item.getPhoto() != null && item.getPhoto().length() > 0) {
                            // The Story type, with the local cached file path as picture, is
                            // chosen only when the cache already holds the image; otherwise the
                            // tweet is sent as Status.
                            File file = ImageLoader.getInstance().getDiscCache().get(url);
                            if(file.exists()) {
                            	message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                message.setPicture(file.getPath());
                            } else {
                                message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                            }
                        } else {
                            message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                        }
                        // The title is always kept whole, and only the description is trimmed to
                        // fit the remaining length.
                        if (item.getDescription() != null && item.getDescription().length() > 0) {
                            // Tweet limit of 140 chars, minus the newline and the picture link when attached
                            int maxLength = 140 - sb.length() - 1;
                            if(message.getType() == ShareKitMessage.MessageType.NMShareTypeStory) {
                                maxLength = maxLength - 23;
                            }
                            // The description is added in full when it fits; the check is
                            // inclusive, so exactly maxLength characters pass.
                            if(item.getDescription().length() <= maxLength) {
                                sb.append("\n").append(item.getDescription());
                            } else {
                                // Worked number: a 40-char title gives maxLength 140-40-1 = 99, or
                                // 76 with a picture; a longer description keeps maxLength-3 chars
                                // plus "...", so 73+3 = 76 fits. A title of 140 chars or more
                                // makes maxLength zero or negative, and only "..." is kept.
                                sb.append("\n").append(item.getDescription().substring(0, Math.max(0, maxLength - 3))).append("...");
                            }
                        }
                        // The message is set only after trimming, so its text already reflects the
                        // picture deduction chosen above.
                        message.setMessage(sb.toString());
                        ((BaseActivity) getActivity()).shareTwitter(message);
                        break;
                }
            }
        });
        // The dialog is built and shown at once; the chosen row runs the matching case above.
        builder.create().show();
    }


}
