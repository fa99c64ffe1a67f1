/*
 * Shows one configured web page in a WebView, with a row of social-network icons and a language
 * button below it. The host calls setUrl and setSiteNumber before initComponents runs. That method
 * either shows a no-data text when the url is null, or sets up and loads the WebView and puts a
 * share button in the activity's navigation bar that opens onShare. An icon appears only when its
 * config key has a value, and clicks on it go through onClick to openBrowser. onDestroyView undoes
 * the activity-level changes made during setup.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.lang.reflect.Field;

@SuppressLint("SetJavaScriptEnabled")
public class SiteFragment extends BaseFragment implements View.OnClickListener{

    private WebView mWebView;
    private ConfigsDataHelper mTAConfigs;
    /**
     * Addresses read from the configs in initComponents; a null value keeps the matching icon
     * hidden and without a click listener, so openBrowser never receives a null address from an
     * icon.
     */
    private String mSFacebookURL;
    private String mSDailyMotionURL;
    private String mSGooglePlusURL;
    private String mSLinkedURL;
    private String mSTwitterURL;
    private String mSYoutubeURL;
    private String mSInstagramURL;
    private String mSVineURL;
    /**
     * Page to load. It must be set through setUrl before initComponents runs, because a null value
     * there switches to the no-data text and skips all WebView setup and the share button.
     */
    private String url;
    private LinearLayout mLnProgressBar;
    private TextView mTvNodata;

    private ImageView mImvFacebook;
    private ImageView mImvGooglePlus;
    private ImageView mImvLinked;
    private ImageView mImvTwitter;
    private ImageView mImvYoutube;
    private ImageView mImvDailyMotion;
    private ImageView mImvInstagram;
    private ImageView mImvVine;
    private ImageView mImvSettingLanguage;

    private TranslationsDataHelper mTATranslations;
    /**
     * Suffix for the PlaceAppSiteZoom config key read in onPageFinished; 0 ignores that config and
     * always scales to 100 percent.
     */
    private int mSiteNumber;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_site, container, false);
    }

    public void setSiteNumber(int siteNumber) {
        this.mSiteNumber = siteNumber;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initComponents() {
        // Sets the dashboard's child-move flag while this view exists; onDestroyView sets it back
        // to false.
        if(getActivity() instanceof DashboardFragmentActivity) {
            ((DashboardFragmentActivity)getActivity()).setChildMove(true);
        }
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

        mWebView = (WebView) getView().findViewById(R.id.webview);
        mLnProgressBar = (LinearLayout) getView().findViewById(R.id.ln_progressbar);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        if(url == null) {
            mTvNodata.setVisibility(View.VISIBLE);
            mLnProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
        } else {
            mTvNodata.setVisibility(View.GONE);
            mLnProgressBar.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            // Passing true also clears cached files on disk, so each setup fetches the page fresh.
            mWebView.clearCache(true);
            mWebView.getSettings().setJavaScriptEnabled(true);

            // Pinch zoom stays on while the on-screen zoom buttons are hidden. The wide viewport
            // plus overview mode lets a wide page first appear fitted to the screen width.
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);

            mWebView.setWebChromeClient(new WebChromeClient(){
                // Hands inline video over to an external player
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    super.onShowCustomView(view, callback);
                    // Only a FrameLayout whose focused child is a VideoView is handled; any other
                    // custom view gets just the default behaviour from super.
                    if (view instanceof FrameLayout) {
                        final FrameLayout frame = (FrameLayout) view;
                        final CustomViewCallback mCustomViewCallback;
                        mCustomViewCallback = callback;
                        if (frame.getFocusedChild() instanceof VideoView) {
                            final VideoView video = (VideoView) frame.getFocusedChild();
                            try {
                                // mUri is a private field of the platform VideoView read by
                                // reflection. If the lookup or cast fails, the empty catch
                                // swallows the error and no player is started.
                                Field field = VideoView.class.getDeclaredField("mUri");
                                field.setAccessible(true);
                                Uri uri = (Uri) field.get(video);
                                Log.w("uri", uri + "");
                                Intent mediaIntent = new Intent(
                                        Intent.ACTION_VIEW);
                                mediaIntent.setDataAndType(uri, "video/*");
                                startActivity(mediaIntent);
                                // Posting defers onCustomViewHidden until this callback has
                                // returned, so the WebView leaves its full-screen state after the
                                // external player has been asked to start.
                                new Handler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mCustomViewCallback.onCustomViewHidden();

                                    }
                                });
                            }
                            catch (Exception e) {
                            }

                        }
                    }
                }
            });
            // Force links and redirects to open in the WebView instead of in a browser
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true consumes every navigation. Any address other than the asset
                    // webkit base is loaded again into this same view, and that base address loads
                    // nothing.
                    if(!url.equals("file:///android_asset/webkit/")) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Rewrites the first viewport meta tag using the config value parsed as a
                    // float. The default "1" becomes "initial-scale=1.0,maximum-scale=10.0". A
                    // non-numeric config value makes parseFloat throw here.
                    view.loadUrl( "javascript:document.getElementsByName('viewport')[0]" +
                            ".setAttribute('content', 'initial-scale="+ Float.parseFloat(
                            mTAConfigs.getConfig(
                                    "PlaceAppSiteZoom" + mSiteNumber, "1")) + ",maximum-scale=10.0');" );
                    // setInitialScale takes a percentage. For example, a config value of "1.5"
                    // gives (int)(1.5 * 100) = 150, while site 0 always gets 100.
                    if (mSiteNumber != 0) {
                        mWebView.setInitialScale((int) (Float.parseFloat(mTAConfigs.getConfig("PlaceAppSiteZoom" + mSiteNumber, "1")) * 100));
                    } else {
                        mWebView.setInitialScale(100);
                    }
                    // The progress strip stays visible for 2000 ms after every finished page,
                    // including pages reached through links.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mLnProgressBar.setVisibility(View.GONE);
                        }
                    }, 2000);
                }


            });
            // The share button passes the page address as onShare's title argument, together with
            // the TabLogoShare config value and the share drawable.
            mWebView.loadUrl(url);
            ((BaseActivity)getActivity()).showNavBtnRight(ConfigsDataHelper
                    .getInstance(getActivity())
                    .getConfig("TabLogoShare"), R.drawable.ic_share, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onShare(url);
                }
            });
        }

        mImvDailyMotion = (ImageView)getView().findViewById(R.id.imv_dailymotion);
        mImvFacebook = (ImageView)getView().findViewById(R.id.imv_facebook);
        mImvGooglePlus = (ImageView)getView().findViewById(R.id.imv_googleplus);
        mImvLinked = (ImageView)getView().findViewById(R.id.imv_linked);
        mImvTwitter = (ImageView)getView().findViewById(R.id.imv_twitter);
        mImvYoutube = (ImageView)getView().findViewById(R.id.imv_youtube);
        mImvInstagram = (ImageView)getView().findViewById(R.id.imv_instagram);
        mImvVine = (ImageView)getView().findViewById(R.id.imv_vine);
        mImvSettingLanguage = (ImageView)getView().findViewById(R.id.imv_setting_language);

        // The social row is made visible only on the dashboard's home state; otherwise it keeps
        // the visibility set in the layout.
        if(getActivity() instanceof DashboardFragmentActivity
                && DashboardFragmentActivity.isHome) {
            getView().findViewById(R.id.layout_social).setVisibility(View.VISIBLE);
        }
        // The language icon image comes from a config address and is cached in memory and on disc.
        // When the value is empty, the layout's own image stays.
        String imgLoLangue = mTAConfigs.getConfig("TabLogoLangue");
        if (!TextUtils.isEmpty(imgLoLangue)) {
            ImageLoader.getInstance().displayImage(imgLoLangue, mImvSettingLanguage, new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).cacheInMemory(true).build());
        }


        // Passing null as the default lets each check below hide the icon when its key is absent.
        mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
        mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
        mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
        mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
        mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
        mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
        mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
        mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

        if (mSFacebookURL == null) {
            mImvFacebook.setVisibility(View.GONE);
        } else {
            mImvFacebook.setVisibility(View.VISIBLE);
            // The tag holds the translated label, with an English fallback; onClick reads it back
            // as the browser title.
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
        // The language button shows only when the config equals "true" in any letter case; a
        // missing or other value hides it.
        if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLangue"))) {
            mImvSettingLanguage.setVisibility(View.VISIBLE);
            mImvSettingLanguage.setOnClickListener(this);
        } else {
            mImvSettingLanguage.setVisibility(View.GONE);
        }
    }


    /**
     * Left empty because all click listeners are attached in initComponents.
     */
    @Override
    protected void addListener() {

    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns true and steps back only when the WebView has focus and history, which consumes the
     * back press; false lets the caller handle it. This needs initComponents to have run, since
     * mWebView is used without a null check.
     */
    public boolean back() {
        if(mWebView.isFocused() && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The title argument receives the page address from the share button. The dialog's index
     * matches the order of the options array: 0 SMS, 1 mail, 2 Facebook, 3 Twitter.
     */
    public void onShare(final String title) {
        final CharSequence[] options = {
                mTATranslations.getTranslation("sms", "SMS").getValue(),
                mTATranslations.getTranslation("mail", "Mail").getValue(),
                mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
                mTATranslations.getTranslation("menu_tw", "Twitter").getValue()
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            // smsto: without a number opens a messaging app with the body filled
                            // in as title and mShareUrl on separate lines. Exceptions, such as no
                            // app handling the intent, are printed and ignored.
                            String smsTitle = title;
                            String smsUrl = mShareUrl;
                            Uri uri = Uri.parse("smsto:");
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra("sms_body", smsTitle + "\n" + smsUrl);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Share by e-mail
                        {
                            String emailTitle = title;
                            String emailUrl = mShareUrl;
                            Intent email = new Intent(Intent.ACTION_SENDTO);
                            email.setType("text/html");
                            email.setData(Uri.parse("mailto:"));
                            // Html.fromHtml turns the br tag into a line break, so the body
                            // carries title and link on two lines. The chooser lets the user pick
                            // the mail app.
                            email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailTitle + "<br/>" + emailUrl));
                            startActivity(Intent.createChooser(email, "Send email..."));
                        }
                        break;
                    case 2:
                        // This will be called when one wants to share with Facebook account!
                        ShareKitMessage message = new ShareKitMessage();
                        // The same string is used both as the message text and as the link.
                        message.setMessage(title);
                        message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                        message.setLink(title);
                        ((BaseActivity)getActivity()).shareFB(message);
                        break;
                    case 3:
                        // This will be called when one wants to share with Twitter account!
                        ShortenUrlTask url1 = new ShortenUrlTask(getActivity(), title, new ShortenUrlTask.ShortenSuccessListener() {

                            @Override
                            public void onSuccess(String oldUrl, final String titleShort) {

                                ShortenUrlTask url2 = new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {

                                    @Override
                                    public void onSuccess(String oldUrl, String urlShort) {
                                        ShareKitMessage message = new ShareKitMessage();
                                        message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                        message.setMessage(titleShort + "\n" + urlShort);
                                        ((BaseActivity)getActivity()).shareTwitter(message);
                                    }
                                });
                                url2.execute();
                            }
                        });
                        url1.execute();
                        break;
                    default:
                        break;
                }

            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }


    @Override
    public void onDestroyView() {
        // Reverses the activity-level changes before super runs. hideNavBtnRight is called even
        // when the url was null and no button was shown.
        if(getActivity() instanceof DashboardFragmentActivity) {
            ((DashboardFragmentActivity)getActivity()).setChildMove(false);
        }
        ((BaseActivity)getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {

        if(v == mImvFacebook) {
            // A missing tag becomes an empty title instead of the string "null".
            String tag = v.getTag() == null ? "" : v.getTag().toString();
            openBrowser(tag,mSFacebookURL);
        }else if(v == mImvDailyMotion) {
            String tag = v.getTag() == null ? "" : v.getTag().toString();
            openBrowser(tag,mSDailyMotionURL);
        }else if(v == mImvGooglePlus) {
            String tag = v.getTag() == null ? "" : v.getTag().toString();
            openBrowser(tag,mSGooglePlusURL);
        }else if(v == mImvLinked) {
            String tag = v.getTag() == null ? "" : v.getTag().toString();
            openBrowser(tag,mSLinkedURL);
        }else if(v == mImvTwitter) {
            String tag = v.getTag() == null ? "" : v.getTag().toString();
            openBrowser(tag,mSTwitterURL);
        }else if(v == mImvYoutube) {
            String tag = v.getTag() == null ? "" : v.getTag().toString();
            openBrowser(tag,mSYoutubeURL);
        }else if(v == mImvInstagram) {
            String tag = v.getTag() == null ? "" : v.getTag().toString();
            openBrowser(tag,mSInstagramURL);
        }else if(v == mImvVine) {
            String tag = v.getTag() == null ? "" : v.getTag().toString();
            openBrowser(tag,mSVineURL);
        }else if(v == mImvSettingLanguage) {
            // Opens the language picker with request code 1, then applies the slide transition to
            // the activity's pending animation.
            Intent iLanguage = new Intent(getActivity(), LanguageActivity.class);
            startActivityForResult(iLanguage, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    /**
     * Starts BrowserActivity with the title and address passed as the _title and _url extras.
     */
    private void openBrowser(String title, String sUrl) {
        Intent browser = new Intent(getActivity(), BrowserActivity.class);
        browser.putExtra("_title", title);
        browser.putExtra("_url", sUrl);
        getActivity().startActivity(browser);
    }
}
