/*
 * Shows a single RSS2Item, taken from the hosting activity's intent extra "item", as a one-row
 * list below a header of social icons, and lets the user share that item. initComponents finds the
 * list and builds the header. It reads each network's URL from ConfigsDataHelper and hides any
 * icon whose URL is absent. onActivityCreated then attaches the adapter, whose share button calls
 * back into onShare. Header icon taps open BrowserActivity with the icon's translated tag as
 * title, and onShare builds SMS, mail, Facebook or Twitter messages from the item and mShareUrl,
 * shortening URLs first for Twitter.
 */
package com.pribedor.placeapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS2ItemVerticalDetailAdapter;
import com.pribedor.placeapp.adapters.RSS2ItemVerticalDetailAdapter.OnButtonClickListener;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.ShareKitMessage.MessageType;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.ShortenUrlTask.ShortenSuccessListener;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the click listener for every visible header icon, so onClick tells the icons apart by
 * object identity rather than by id.
 */
public class RSS2VerticalDetailsFragment extends BaseFragment implements OnClickListener{

	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;
	/**
	 * Network URLs filled in addSocialMenu from config; a null value hides the matching icon and
	 * gives it no listener, so a null URL is never reached through a click.
	 */
	private String mSTwitterURL;
	private String mSFacebookURL;
	private String mSLinkedURL;
	private String mSGooglePlusURL;
	private String mSYoutubeURL;
	private String mSInstagramURL;
	private String mSDailyMotionURL;
	private String mSVineURL;
	
	/**
	 * Icons looked up inside mHeaderView; each visible one carries its translated label as its
	 * tag, which onClick passes to the browser as the page title.
	 */
	private ImageView mImvTwitter;
	private ImageView mImvFacebook;
	private ImageView mImvLinked;
	private ImageView mImvGooglePlus;
	private ImageView mImvYoutube;
	private ImageView mImvDailyMotion;
	private ImageView mImvInstagram;
	private ImageView mImvVine;
	
	private ImageView mImvSettingLanguage;
	
	/**
	 * List that shows the social header followed by the single item row; it is looked up in
	 * initComponents.
	 */
	private ListView mListView;
	private View mHeaderView;
	/**
	 * Built in onActivityCreated over a one-element list.
	 */
	private RSS2ItemVerticalDetailAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_list2, container,false);
		return view;
	}

	@Override
	protected void addListener()
	{
				
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Wraps the one item passed under the "item" intent extra in a list so the list adapter
		// can display it.
		ArrayList<RSS2Item> items = new ArrayList<RSS2Item>();
		items.add((RSS2Item) getActivity().getIntent().getSerializableExtra("item"));
		
		// The adapter's share button forwards the tapped item and its row position to this
		// fragment's onShare.
		mAdapter = new RSS2ItemVerticalDetailAdapter(getActivity(), items, new OnButtonClickListener() {
			@Override
			public void onShare(RSS2Item item, int position)
			{
				RSS2VerticalDetailsFragment.this.onShare(item, position);
			}
		});
		// Depends on initComponents having already set mListView and added the header; older
		// ListView versions accept header views only before setAdapter is called.
		mListView.setAdapter(mAdapter);
	}
	@Override
	protected void initComponents()
	{
		mTATranslations 		= TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs 				= ConfigsDataHelper.getInstance(getActivity());
		// Uses the view returned by onCreateView, reached through getView().
		mListView = (ListView) getView().findViewById(R.id.lv_rss);
		// Vertical padding of 10 dp, converted to pixels by Utils; no horizontal padding is
		// applied.
		int padding = (int)Utils.convertDpToPixel(10, getActivity());
		mListView.setPadding(0, padding, 0,padding);
		addSocialMenu();
	}
	@Override
	public void onClick(View view)
	{
		// Each tag is the translated label set in addSocialMenu, and a missing tag becomes an
		// empty title.
		if (view == mImvFacebook)
		{
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(), mSFacebookURL);
		}
		else if (view == mImvDailyMotion)
		{
			// DailyMotion's URL gets "/#/" appended before opening; every other network uses its
			// configured URL as is.
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(), mSDailyMotionURL+"/#/");
		}
		else if (view == mImvGooglePlus)
		{
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(), mSGooglePlusURL);
		}
		else if (view == mImvLinked)
		{
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(), mSLinkedURL);
		}
		else if (view == mImvTwitter)
		{
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(), mSTwitterURL);
		}
		else if (view == mImvYoutube)
		{
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(), mSYoutubeURL);
		}
		else if (view == mImvInstagram)
		{
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(), mSInstagramURL);
		}
		else if (view == mImvVine)
		{
			openBrowser(view.getTag() == null ? "" : view.getTag().toString(), mSVineURL);
		}
		else if (view == mImvSettingLanguage){
			// Opens language selection with request code 1; onActivityResult only forwards the
			// result to the superclass.
			Intent intent = new Intent(getActivity(), LanguageActivity.class);
			startActivityForResult(intent, 1);
			
			// Called right after starting the activity so the slide animations replace the default
			// transition.
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	/**
	 * Inflates the social header, adds it to the list, then reads each network's URL from config.
	 * For every network, a null URL hides the icon. Otherwise the icon is shown, tagged with its
	 * translated label (falling back to the English name given), and wired to onClick.
	 */
	private void addSocialMenu()
	{
		// Passing mListView with attachToRoot false gives the header list layout params without
		// making it a direct child; it is attached through addHeaderView instead.
		mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, mListView,false);
		
		mImvDailyMotion		= (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
		mImvFacebook 		= (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
		mImvGooglePlus 		= (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
		mImvLinked 			= (ImageView) mHeaderView.findViewById(R.id.imv_linked);
		mImvTwitter 		= (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
		mImvYoutube 		= (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
		mImvInstagram 		= (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
		mImvVine 			= (ImageView) mHeaderView.findViewById(R.id.imv_vine);
		mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);
		
		mListView.addHeaderView(mHeaderView);
		
		// Each config key maps to one network; the null default means a missing key hides that
		// icon below.
		mSFacebookURL	= mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL 		= mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL		= mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL 	= mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL 	= mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL		= mTAConfigs.getConfig("PlaceAppYT", null);
		mSInstagramURL 		= mTAConfigs.getConfig("PlaceAppIG", null);
		mSVineURL 			= mTAConfigs.getConfig("PlaceAppVI", null);
		
		if (mSFacebookURL == null){
			mImvFacebook.setVisibility(View.GONE);
		} else {
			mImvFacebook.setVisibility(View.VISIBLE);
			mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
			mImvFacebook.setOnClickListener(this);
		}
		
		if (mSDailyMotionURL == null){
			mImvDailyMotion.setVisibility(View.GONE);
		} else {
			mImvDailyMotion.setVisibility(View.VISIBLE);
			mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
			mImvDailyMotion.setOnClickListener(this);
		}
		
		
		if (mSYoutubeURL == null){
			mImvYoutube.setVisibility(View.GONE);
		} else {
			mImvYoutube.setVisibility(View.VISIBLE);
			mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
			mImvYoutube.setOnClickListener(this);
		}
		
		
		
		if (mSTwitterURL == null){
			mImvTwitter.setVisibility(View.GONE);
		} else {
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
			mImvTwitter.setOnClickListener(this);
		}
		
		
		if (mSLinkedURL == null){
			mImvLinked.setVisibility(View.GONE);
		} else {
			mImvLinked.setVisibility(View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
			mImvLinked.setOnClickListener(this);
		}
		
		
		if (mSGooglePlusURL == null){
			mImvGooglePlus.setVisibility(View.GONE);
		} else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}
		
		
		if (mSInstagramURL == null){
			mImvInstagram.setVisibility(View.GONE);
		} else {
			mImvInstagram.setVisibility(View.VISIBLE);
			mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
			mImvInstagram.setOnClickListener(this);
		}
		
		
		if (mSVineURL == null){
			mImvVine.setVisibility(View.GONE);
		} else {
			mImvVine.setVisibility(View.VISIBLE);
			mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
			mImvVine.setOnClickListener(this);
		}	
			
	}
	
	/**
	 * Hands the title and URL to BrowserActivity in the "_title" and "_url" extras.
	 */
	private void openBrowser(String title,String url)
	{
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", title);
		intent.putExtra("_url", url);
		getActivity().startActivity(intent);
	}

	/**
	 * Hides the host activity's right navigation button before the view is torn down, which
	 * requires the host to be a BaseActivity.
	 */
	@Override
	public void onDestroyView()
	{
		((BaseActivity)getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds a dialog whose entries SMS, Mail, Facebook and Twitter, in that order, match cases 0
	 * to 3 of the click switch. Each label comes from translations with a fallback text.
	 */
	public void onShare(final RSS2Item item, int position)
	{
		// Prepare menu
		final String[] aItem = new String[] { mTATranslations.getTranslation("sms", "SMS").getValue(),
											  mTATranslations.getTranslation("mail", "Mail").getValue(),
											  mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
											  mTATranslations.getTranslation("menu_tw", "Twitter").getValue()
								 };
		//open dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
		builder.setItems(aItem, new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int pos)
		    {
	    		// link holds mShareUrl as it is when an entry is clicked, not when the dialog was
	    		// built.
	    		String title = item.getTitle();
	    		String link = mShareUrl; 
	            switch (pos)
	            {
                // SMS body is the title, then the item link on its own line if it has one, then
                // the share URL. Any exception, such as no app handling smsto:, is caught and
                // printed so the click does not crash.
                case 0:// sms
                    
                    try
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append(item.getTitle());
                        if (!TextUtils.isEmpty(item.getLink()))
                        {
                            sb.append("\n");
                            sb.append(item.getLink());
                        }
                        sb.append("\n");
                        sb.append(link);
                        
                        // smsto: with no number lets the user pick the recipient; the text travels
                        // in the sms_body extra.
                        Uri uri = Uri.parse("smsto:");
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", sb.toString());
                        startActivity(it);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1:// mail
                    {
                        // Mail body is HTML: bold title, optional item link, optional description,
                        // then the share URL, joined by <br/> and turned into styled text by
                        // Html.fromHtml.
                        StringBuilder html = new StringBuilder();
                        html.append("<b>");
                        html.append(title);
                        html.append("</b>");
                        if (!TextUtils.isEmpty(item.getLink()))
                        {
                            html.append("<br/>");
                            html.append(item.getLink());
                        }
                        if (item.getDescription() != null && item.getDescription().length() > 0)
                        {
                            html.append("<br/>");
                            html.append(item.getDescription().replaceAll("\n", "</b>"));
                        }
                        html.append("<br/>");
                        html.append(link);
                        
                        Intent email = new Intent(Intent.ACTION_SENDTO);
                        email.setType("text/html");
                        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle
                        // email.
                        email.setData(Uri.parse("mailto:"));
                        email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html.toString()));
                        if (item.getImageUrl() != null && item.getImageUrl().length() > 0)
                        {
                            // The image URL is the key into ImageLoader's disc cache. The cached
                            // file is renamed with ".png" appended and attached only if the
                            // renamed file exists, so an uncached image just sends text. After the
                            // rename, the file no longer sits at its cached path.
                            String filename = item.getImageUrl();
                            File cached = ImageLoader.getInstance().getDiscCache().get(filename);
                            File toFile = new File(cached.getAbsolutePath() + ".png");
                            // rename
                            if (cached.exists()) { cached.renameTo(toFile); }
                            if (toFile.exists())
                            {
                                email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + toFile));
                            }
                        }
                        startActivity(Intent.createChooser(email, "Send email..."));
                    }
                    break;
                case 2:// fb
                    {
                        // Facebook message: the text is the title, the picture is the image URL if
                        // there is one, the caption is the description and the description field
                        // is the share URL.
                        ShareKitMessage message = new ShareKitMessage();
                        message.setMessage("" + item.getTitle());
                        
                        if (item.getImageUrl() != null && item.getImageUrl().length() > 0)
                        {
                            message.setPicture(item.getImageUrl());
                        }
                        message.setType(MessageType.NMShareTypeStory);
                        message.setName(item.getTitle());
                        message.setCaption(item.getDescription());
                        message.setDescription(mShareUrl);
                        // Links to the item's own link, or to the share URL when the item has
                        // none.
                        message.setLink(TextUtils.isEmpty(item.getLink()) ? mShareUrl : item.getLink());
                        ((BaseActivity)getActivity()).shareFB(message);
                    }
                    break;
                case 3:// twitter
                    {
                        // Twitter first shortens mShareUrl, and posting happens only inside the
                        // success callback.
                        new ShortenUrlTask(getActivity(), mShareUrl, new ShortenSuccessListener()
                        {
                            @Override
                            public void onSuccess(String longUrl, final String shortUrl)
                            {
                                // Without an item link, only the shortened share URL is appended
                                // to the text.
                                if (TextUtils.isEmpty(item.getLink()))
                                {// just share the share url;
                                    
                                    ShareKitMessage message = new ShareKitMessage();
                                    
                                    // Story type, with the cached file's path as picture, is used
                                    // only when the image is in the disc cache; every other case
                                    // falls back to Status.
                                    if (item.getImageUrl() != null && item.getImageUrl().length() > 0)
                                    {
                                        File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                                        if (file != null && file.exists())
                                        {
                                            message.setType(MessageType.NMShareTypeStory);
                                            message.setPicture(file.getPath());
                                        }
                                        else
                                        {
                                            message.setType(MessageType.NMShareTypeStatus);
                                        }
                                    }
                                    else
                                    {
                                        message.setType(MessageType.NMShareTypeStatus);
                                    }
                                    
                                    // Text budget is 113 for a Story and 140 for a Status, minus
                                    // the short URL and its newline. Example: a Status with a
                                    // 20-character short URL leaves 140 - 21 = 119.
                                    int maxCharLengthOfStrShareURl = message.getType() == MessageType.NMShareTypeStory ? 113 : 140;
                                    int maxCharLengthOfTitleAndDescription = maxCharLengthOfStrShareURl - (shortUrl.length() + 1);
                                    
                                   
                                    String content = item.getTitle();
                                    if (item.getDescription() != null)
                                    {
                                        String description = item.getDescription();
                                        content = content + "\n" + description;
                                    }
                                    
                                    // Text that fits gets the URL appended. Longer text is cut to
                                    // budget - 3 and followed by "...\n" and the URL: 150
                                    // characters with budget 119 become 116 + 4 + 20 = 140. A
                                    // budget of 3 or less sends the URL alone.
                                    if (content.length() <= maxCharLengthOfTitleAndDescription && maxCharLengthOfTitleAndDescription > 0)
                                    {
                                        content = content + "\n" + shortUrl;
                                    }
                                    else if (maxCharLengthOfTitleAndDescription > 3)
                                    {
                                        content = content.substring(0, maxCharLengthOfTitleAndDescription - 3) + "...\n" + shortUrl;
                                    }
                                    else
                                    {
                                        content = shortUrl;
                                    }
                                    
                                    message.setMessage(content.toString());
                                    
                                    ((BaseActivity)getActivity()).shareTwitter(message);
                                }
                                else
                                {// share the share url and link
                                    // The inner callback's own shortUrl parameter shadows this
                                    // one, so the shortened share URL is kept here first.
                                    final String strShareUrl = shortUrl;
                                    // A second shortening, of the item's link; the message is
                                    // built only once both short URLs are known.
                                    new ShortenUrlTask(getActivity(), item.getLink(), new ShortenSuccessListener()
                                    {
                                        @Override
                                        public void onSuccess(String longUrl, String shortUrl)
                                        {
                                            ShareKitMessage message = new ShareKitMessage();
                                            
                                            if (item.getImageUrl() != null && item.getImageUrl().length() > 0)
                                            {
                                                File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                                                if (file != null && file.exists())
                                                {
                                                    message.setType(MessageType.NMShareTypeStory);
                                                    message.setPicture(file.getPath());
                                                }
                                                else
                                                {
                                                    message.setType(MessageType.NMShareTypeStatus);
                                                }
                                            }
                                            else
                                            {
                                                message.setType(MessageType.NMShareTypeStatus);
                                            }
                                            
                                            // The budget subtracts both short URLs plus a newline
                                            // each. Example: a Status with two 20-character URLs
                                            // leaves 140 - 21 - 21 = 98, so longer text becomes 95
                                            // + 4 + 20 + 1 + 20 = 140 characters.
                                            int maxCharLengthOfStrShareURl = message.getType() == MessageType.NMShareTypeStory ? 113 : 140;
                                            maxCharLengthOfStrShareURl = maxCharLengthOfStrShareURl - (shortUrl.length() + 1) - (strShareUrl.length() + 1);
                                            
                                            String content = item.getTitle();
                                            if (item.getDescription() != null)
                                            {
                                                String description = item.getDescription();
                                                content = content + "\n" + description;
                                            }
                                            // The message order is text, shortened item link, then
                                            // shortened share URL; a budget of 3 or less sends
                                            // just the two URLs.
                                            if (content.length() <= maxCharLengthOfStrShareURl && maxCharLengthOfStrShareURl > 0)
                                            {
                                                content = content + "\n" + shortUrl + "\n" + strShareUrl;
                                            }
                                            else if (maxCharLengthOfStrShareURl > 3)
                                            {
                                                content = content.substring(0, maxCharLengthOfStrShareURl - 3) + "...\n" + shortUrl + "\n" + strShareUrl;
                                            }
                                            else
                                            {
                                                content = shortUrl + "\n" + strShareUrl;
                                            }
                                            
                                            message.setMessage(content.toString());
                                            
                                            ((BaseActivity)getActivity()).shareTwitter(message);
                                        }
                                    }).execute();
                                    
                                }
                                
                            }
                        }).execute();
                    }
                    break;
                default:
                    break;
                }
	    					    	
			}
		});
		
		// The dialog is shown without waiting; all sharing runs from the item click callback.
		AlertDialog popup = builder.create();
		popup.show();

	}
	
}
