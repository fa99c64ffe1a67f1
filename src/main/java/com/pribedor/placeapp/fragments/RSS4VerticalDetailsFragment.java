/*
 * Shows one RSS4Item, read from the hosting activity's intent extra "item", in a ListView whose
 * header is a row of social-network icons, and lets the user share that item by SMS, mail,
 * Facebook or Twitter. initComponents gets the translation and config helpers and the list view,
 * then builds the header; onActivityCreated wraps the single item in an adapter whose share
 * callback leads to onShare. Each header icon is shown only when its config entry exists, and
 * tapping it opens BrowserActivity with the icon's translated label as title and the configured
 * URL. Twitter sharing runs through one or two chained ShortenUrlTask calls and trims the text to
 * fit 140 characters.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS4ItemVerticalDetailAdapter;
import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RSS4VerticalDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Header icons, assigned in addSocialMenu; each network icon is GONE when its URL config is
     * missing.
     */
    private ImageView mImvDailyMotion, mImvFacebook, mImvGooglePlus, mImvLinked, mImvTwitter, mImvYoutube,
            mImvInstagram, mImvVine, mImvSettingLanguage;
    
    /**
     * Configured profile URLs; a null value means the matching icon is hidden and never clicked.
     */
    private String mSFacebookURL, mSDailyMotionURL, mSGooglePlusURL, mSLinkedURL, mSTwitterURL, mSYoutubeURL,
            mSInstagramURL, mSVineURL;

    private ConfigsDataHelper mTAConfigs;
    
    private TranslationsDataHelper mTATranslations;
    
    private View mHeaderView;

    private RSS4ItemVerticalDetailAdapter mAdapter;

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_list2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list always holds exactly one element; if the extra is absent, that element is null.
        ArrayList<RSS4Item> list = new ArrayList<RSS4Item>();
        list.add((RSS4Item) getActivity().getIntent().getSerializableExtra("item"));
        // The qualified call forwards the adapter's share button to the fragment's own onShare
        // rather than recursing into this callback.
        mAdapter = new RSS4ItemVerticalDetailAdapter(getActivity(), list, new RSS4ItemVerticalDetailAdapter.OnButtonClickListener() {

            @Override
            public void onShare(RSS4Item item, int position) {
                RSS4VerticalDetailsFragment.this.onShare(item, position);
            }
            
        });
        // mListView must already be assigned by initComponents, or this throws a
        // NullPointerException.
        mListView.setAdapter(mAdapter);
    }

    /**
     * Nothing to register here; the icon click listeners are attached in addSocialMenu, only for
     * icons that are shown.
     */
    @Override
    protected void addListener() {
    }

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mListView = (ListView) getView().findViewById(R.id.fragment_listview);
        // Padding is applied to the top and bottom only, so the first and last rows are inset from
        // the list edges.
        int padding = (int)Utils.convertDpToPixel(10, getActivity());
        mListView.setPadding(0, padding, 0, padding);
        // addSocialMenu reads mTAConfigs, mTATranslations and mListView, so it must run after the
        // three assignments above.
        addSocialMenu();
    }

    /**
     * Views are matched by identity against the icon fields; the tag holds the translated label
     * set in addSocialMenu, and an untagged view gets an empty title.
     */
    @Override
    public void onClick(View v) {
        if (v == mImvFacebook) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSFacebookURL);
        } else if (v == mImvDailyMotion) {
            // DailyMotion is the only network whose URL is changed: a configured value X opens as
            // X + "/#/".
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSDailyMotionURL + "/#/");
        } else if (v == mImvGooglePlus) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSGooglePlusURL);
        } else if (v == mImvLinked) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSLinkedURL);
        } else if (v == mImvTwitter) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSTwitterURL);
        } else if (v == mImvYoutube) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSYoutubeURL);
        } else if (v == mImvInstagram) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSInstagramURL);
        } else if (v == mImvVine) {
            openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSVineURL);
        } else if (v == mImvSettingLanguage) {
            // Request code 1 is not checked anywhere, since onActivityResult only forwards to
            // super.
            startActivityForResult(new Intent(getActivity(), LanguageActivity.class), 1);
            // Called straight after starting the activity so the language screen slides in from
            // the right.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void addSocialMenu() {
        // The list is passed as parent so the header gets list-item layout params; attachToRoot is
        // false because addHeaderView inserts it. The header takes ListView position 0, so item
        // positions seen by the ListView are shifted by one.
        mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, mListView, false);
        mImvDailyMotion = (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
        mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
        mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
        mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
        mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
        mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
        mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
        mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
        mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);
        mListView.addHeaderView(mHeaderView);

        // Passing null as the default is what lets a missing key hide its icon below.
        mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
        mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
        mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
        mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
        mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
        mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
        mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
        mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);
        
        // The same pattern repeats for each network: a null URL hides the icon with no tag or
        // listener; otherwise it is shown, tagged with the translated label (English fallback) and
        // wired to onClick.
        if (mSFacebookURL == null) {
            mImvFacebook.setVisibility(View.GONE);
        } else {
            mImvFacebook.setVisibility(View.VISIBLE);
            mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
            mImvFacebook.setOnClickListener(this);
        }
        if (mSDailyMotionURL == null) {
            mImvDailyMotion.setVisibility(View.GONE);
        } else {
            mImvDailyMotion.setVisibility(View.VISIBLE);
            mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
            mImvDailyMotion.setOnClickListener(this);
        }
        if (mSYoutubeURL == null) {
            mImvYoutube.setVisibility(View.GONE);
        } else {
            mImvYoutube.setVisibility(View.VISIBLE);
            mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
            mImvYoutube.setOnClickListener(this);
        }
        if (mSTwitterURL == null) {
            mImvTwitter.setVisibility(View.GONE);
        } else {
            mImvTwitter.setVisibility(View.VISIBLE);
            mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
            mImvTwitter.setOnClickListener(this);
        }
        if (mSLinkedURL == null) {
            mImvLinked.setVisibility(View.GONE);
        } else {
            mImvLinked.setVisibility(View.VISIBLE);
            mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
            mImvLinked.setOnClickListener(this);
        }
        if (mSGooglePlusURL == null) {
            mImvGooglePlus.setVisibility(View.GONE);
        } else {
            mImvGooglePlus.setVisibility(View.VISIBLE);
            mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
            mImvGooglePlus.setOnClickListener(this);
        }
        if (mSInstagramURL == null) {
            mImvInstagram.setVisibility(View.GONE);
        } else {
            mImvInstagram.setVisibility(View.VISIBLE);
            mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
            mImvInstagram.setOnClickListener(this);
        }
        if (mSVineURL == null) {
            mImvVine.setVisibility(View.GONE);
        } else {
            mImvVine.setVisibility(View.VISIBLE);
            mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
            mImvVine.setOnClickListener(this);
        }
    }
    
    /**
     * Extras are keyed "_title" and "_url"; the activity starts the browser directly, so no result
     * comes back to this fragment.
     */
    private void openBrowser(String title, String url) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("_title", title);
        intent.putExtra("_url", url);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to super, so no result from the language screen is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @SuppressLint("SimpleDateFormat")
    public void onShare(final RSS4Item item, final int postion) {
        // The array order defines the dialog indices used by the switch below: 0 SMS, 1 Mail, 2
        // Facebook, 3 Twitter; reordering it requires reordering the cases.
        String[] listShares = new String[] { mTATranslations.getTranslation("sms", "SMS").getValue(),
                mTATranslations.getTranslation("mail", "Mail").getValue(),
                mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
                mTATranslations.getTranslation("menu_tw", "Twitter").getValue() };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
        builder.setItems(listShares, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Built once per choice and captured by the Twitter callbacks, so both
                // shortened-URL paths format the publish date as day/month/year.
                SimpleDateFormat dateFormater = new SimpleDateFormat("dd/MM/yyyy");
                switch (which) {
                    case 0:
                        try {
                            // SMS body is the title, then the link when non-empty, then mShareUrl,
                            // each on its own line.
                            StringBuilder sbSMS = new StringBuilder();
                            sbSMS.append(item.getTitle());
                            if (!TextUtils.isEmpty(item.getLink())) {
                                sbSMS.append("\n");
                                sbSMS.append(item.getLink());                                
                            }
                            sbSMS.append("\n").append(mShareUrl);
                            // "smsto:" with no number opens a messaging app with an empty
                            // recipient; a failure such as no handling app is caught and only
                            // printed.
                            Uri uri = Uri.parse("smsto:");
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            // The SMS text is passed as plain text, so any markup in the title or
                            // link is kept as written.
                            smsIntent.putExtra("sms_body", sbSMS.toString());
                            startActivity(smsIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // The mail body is HTML: bold title, optional link, optional description,
                        // then mShareUrl, separated by <br/>.
                        StringBuilder sbMail = new StringBuilder();
                        sbMail.append("<b>").append(item.getTitle()).append("</b>");
                        if (!TextUtils.isEmpty(item.getLink())) {
                            sbMail.append("<br/>");
                            sbMail.append(item.getLink());
                        }
                        if (item.getDescription() != null && item.getDescription().length() > 0) {
                            sbMail.append("<br/>");
                            // Raw newlines collapse in HTML, so they are converted to <br/> to
                            // keep the description's line breaks.
                            sbMail.append(item.getDescription().replaceAll("\n", "<br/>"));
                        }
                        sbMail.append("<br/>").append(mShareUrl);
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setType("text/html");
                        intent.setData(Uri.parse("mailto:"));
                        // Html.fromHtml turns the markup into styled text, so the mail app
                        // receives formatting instead of literal tags.
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sbMail.toString()));
                        // Unlike the SMS branch, this start is not wrapped in try/catch.
                        startActivity(Intent.createChooser(intent, "Send email..."));
                        break;
                    case 2:
                        ShareKitMessage stMessage = new ShareKitMessage();
                        // Appending "" turns a null title into the text "null" rather than a null
                        // message.
                        stMessage.setMessage(item.getTitle() + "");
                        stMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                        stMessage.setName(item.getTitle());
                        // Caption reads "dd/MM/yyyy|creator", built from the item's publish date
                        // and creator.
                        stMessage.setCaption(dateFormater.format(new Date(item.getPublishDate())) + "|" + item.getCreator());
                        stMessage.setDescription(mShareUrl);
                        // With no item link, the story links to mShareUrl instead.
                        stMessage.setLink(TextUtils.isEmpty(item.getLink()) ? mShareUrl : item.getLink());
                        ((BaseActivity) getActivity()).shareFB(stMessage);
                        break;
                    case 3:
                        // mShareUrl is shortened first; the tweet text uses the callback's second
                        // argument, baseUrl.
                        new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
                            @Override
                            public void onSuccess(final String shareUrl, final String baseUrl) {
                                // The task completes asynchronously, so the fragment may be
                                // detached by then; the result is dropped in that case.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (TextUtils.isEmpty(item.getLink())) {
                                    ShareKitMessage stMessage = new ShareKitMessage();
                                    stMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                    int twittercontentlenght = 140;
                                    // One character is reserved for the newline before the URL;
                                    // for example, a 20-character baseUrl leaves 140 - 21 = 119
                                    // characters for text.
                                    int limitContent = twittercontentlenght - (baseUrl.length() + 1);
                                    if (stMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory) {
                                        limitContent = 113 - (baseUrl.length() + 1);
                                    }

                                    String content = item.getTitle();
                                    content += dateFormater.format(new Date(item.getPublishDate())) + "|" + item.getCreator();
                                    
                                    if (item.getDescription() != null) {
                                        content += "\n" + item.getDescription();                                
                                    }
                                    // Shorten the text so the tweet stays within the length limit
                                    if (content.length() <= limitContent && limitContent > 0) {
                                        content += "\n" + baseUrl;
                                    } else if (limitContent > 3) {
                                        // With limitContent 119 and 200 characters of text, the
                                        // result is 116 characters + "...\n" + 20-character URL =
                                        // 140 characters.
                                        content = content.substring(0, limitContent - 3) + "...\n" + baseUrl;
                                    } else {
                                        // When no more than 3 characters remain, there is no room
                                        // for text plus "...", so only the URL is sent.
                                        content = baseUrl;
                                    }
                                    stMessage.setMessage(content.toString());
                                    ((BaseActivity) getActivity()).shareTwitter(stMessage);
                                } else {
                                    // The item has its own link, so it is shortened too and both
                                    // URLs are appended, which means both must fit in the
                                    // 140-character budget.
                                    new ShortenUrlTask(getActivity(), item.getLink(), new ShortenUrlTask.ShortenSuccessListener() {
                                        @Override
                                        public void onSuccess(String url, String baseUrl1) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ShareKitMessage stMessage = new ShareKitMessage();
                                            stMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                            int twittercontentlenght = 140;
                                            // Each URL costs its length plus one newline; for
                                            // example, URLs of 20 and 22 characters leave 140 - 21
                                            // - 23 = 96 characters for text.
                                            int limitContent = twittercontentlenght - (baseUrl1.length() + 1) - (baseUrl.length() + 1);
                                            if (stMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory) {
                                                limitContent = 113 - (baseUrl1.length() + 1) - (baseUrl.length() + 1);
                                            }
                                            String content = item.getTitle();
                                            content += dateFormater.format(new Date(item.getPublishDate())) + "|" + item.getCreator();
                                            if (item.getDescription() != null) {
                                                content += "\n" + item.getDescription();                                
                                            }
                                            // Same three cases as the single-URL path: full text
                                            // with both URLs, text cut to limitContent - 3 plus
                                            // "...", or the two URLs alone.
                                            if (content.length() <= limitContent && limitContent > 0) {
                                                content += "\n" + baseUrl1 + "\n" + baseUrl;
                                            } else if (limitContent > 3) {
                                                content = content.substring(0, limitContent - 3) + "...\n" + baseUrl1 + "\n" + baseUrl;
                                            } else {
                                                content = baseUrl1 + "\n" + baseUrl;
                                            }
                                            stMessage.setMessage(content.toString());
                                            ((BaseActivity) getActivity()).shareTwitter(stMessage);
                                        }
                                    }).execute();
                                }
                            }
                        }).execute();
                        break;
                }
            }
        });
        // The dialog's item listener handles the choice; no cancel button is added, so dismissing
        // it shares nothing.
        builder.create().show();
    }
}
