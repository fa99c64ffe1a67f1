/*
 * Shows a list of Video items, each row with a scrolling title, a thumbnail loaded from the
 * configured picture server and a share icon whose click opens a share dialog. The constructor
 * reads the text colour and the share icon URL from ConfigsDataHelper once, and getView reuses
 * them for every row. onShare is static. It builds its menu from translations, then acts on the
 * tapped index: SMS, mail, Facebook, Twitter or adding the video to favourites. The Context passed
 * to onShare must be a BaseActivity, since several branches cast it to reach mShareUrl and the
 * Facebook and Twitter share methods.
 */
package com.pribedor.placeapp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.VideosFavTableAdapter;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class VideosAdapter extends BaseAdapter {

	private List<Video> store;
	private LayoutInflater inflater;
	private DisplayImageOptions options; 
	private DisplayImageOptions shareOptions; 

	private Activity mActivity;
	private int mTextColor;
	private String shareUrl;
	
	public VideosAdapter(Activity context,List<Video> store) {
		this.store = store; 
		this.inflater =   (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		
		// Thumbnail options: images are downsampled by powers of two to limit memory, and
		// bg_img_default stands in while loading, on failure or for an empty URL.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		
		// Same settings for the per-row share icon, but the fallback is the bundled ic_share
		// drawable, so the button still shows an icon if TabLogoShare is missing or fails to load.
		shareOptions = new DisplayImageOptions.Builder()
		.cacheOnDisc(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.showImageOnLoading(R.drawable.ic_share)
		.showImageOnFail(R.drawable.ic_share)
		.showImageForEmptyUri(R.drawable.ic_share)
		.displayer(new SimpleBitmapDisplayer()).build();

		this.mActivity = context;
		ConfigsDataHelper dbh = ConfigsDataHelper.getInstance(mActivity);
		String textColor = dbh.getConfig("color_text");
		// color_text is stored as hex digits without the leading '#', e.g. "336699" becomes
		// "#336699"; a malformed value makes Color.parseColor throw an IllegalArgumentException.
		if(textColor != null){
			mTextColor = Color.parseColor("#"+textColor);
		}else{
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}
		// Image URL for the share button in every row; it may be null, and shareOptions then shows
		// the ic_share drawable.
		shareUrl = dbh.getConfig("TabLogoShare");
		
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// Drops the images held in memory by the shared ImageLoader each time an adapter is built;
		// the disk cache is kept.
		mImageLoader.clearMemoryCache();
	}
	
	public static void onShare(final Context context, final Video item) {
		
		final TranslationsDataHelper tdh = TranslationsDataHelper.getInstance(context);
		
		String[] itemList;
		// The favourite entry is added only when the PlaceIsFavoris config is exactly "true" and
		// DashboardFragmentActivity.isFav is false. Index 4 exists only then, so the default
		// branch below can only be reached through that entry.
		if("true".equals(ConfigsDataHelper.getInstance(context).getConfig("PlaceIsFavoris")) && !DashboardFragmentActivity.isFav){
			itemList = new String[5];
			itemList[4] = tdh.getTranslation("add_favorite","Add to Favorite").getValue();
		}else{
			itemList = new String[4];
		}
		itemList[0] = tdh.getTranslation("sms","SMS").getValue();
		itemList[1] = tdh.getTranslation("mail","Mail").getValue();
		itemList[2] = tdh.getTranslation("menu_fb","Facebook").getValue();
		itemList[3] = tdh.getTranslation("menu_tw","Twitter").getValue();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(tdh.getTranslation("share_with ","Partager avec").getValue());
		builder.setItems(itemList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ConfigsDataHelper dbh = ConfigsDataHelper.getInstance(IApplication.getInstance());
				// Link to the video file, built as urlpicture +
				// /upload/videos/<articleID>/<video>; e.g. article 12 and video "a.mp4" give
				// <urlpicture>/upload/videos/12/a.mp4. It is sent on every share channel except
				// favourites.
				final String image = dbh.getConfig("urlpicture") +"/upload/videos/"+ item.getArticleID() + "/"
				+ item.getVideo();
				
				switch (which) {
				case 0: // SMS
					// A failure starting the SMS app, such as no app handling smsto:, is caught
					// and only logged.
					try{
					String sms = item.getTitle();
					String url = ((BaseActivity)context).mShareUrl;
					Uri smsUri = Uri.parse("smsto:");
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
					smsIntent.putExtra("sms_body", sms + "\n"+image+"\n"+url);
					context.startActivity(smsIntent);
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 1: // Mail
					String text = item.getTitle();
					String c = ((BaseActivity)context).mShareUrl;
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO); 
					emailIntent.setType("text/html");
					Uri data = Uri.parse("mailto:");
					emailIntent.setData(data);
					// Html.fromHtml turns the markup into styled text, so the title arrives in
					// bold, with the image URL and the share URL on separate lines.
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" +text + "</b><br>" + image + "<br/>" + c));
					context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
					break;
				case 2: // FB
					ShareKitMessage message = new ShareKitMessage();
					message.setMessage(""+item.getTitle());
					
					// The Facebook picture uses the thumbnail path, while the link points at the
					// video file.
					if(image != null && image.length()>0){
						message.setPicture(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") +"/upload/videos/"+ item.getArticleID() + "/"
								+ item.getThumbnail());
					}
					message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
					message.setName(item.getTitle());
					message.setLink(image);
					message.setCaption(item.getTitle());
					((BaseActivity)context).shareFB(message);
					break;
				case 3: // Tw
					// The two ShortenUrlTask calls run in sequence. The video URL is shortened
					// first, and mShareUrl is shortened only in that task's success callback, so
					// the tweet holds both short links, one per line. If either task never reports
					// success, nothing is posted.
					new ShortenUrlTask((Activity) context, image, new ShortenUrlTask.ShortenSuccessListener() {
						
						@Override
						public void onSuccess(String longUrl, final String shortUrl) {
			          		new ShortenUrlTask((Activity) context, ((BaseActivity)context).mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
								
								@Override
								public void onSuccess(String longUrl, String shortShareUrl) {
									ShareKitMessage message = new ShareKitMessage();
									String mMessage = shortUrl;
									message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
									message.setMessage(mMessage + "\n" + shortShareUrl);
									((BaseActivity)context).shareTwitter(message);									
								}
							}).execute();										
						}
					}).execute();
					break;
				default: // Add to favorites
					// Stores the video in the favourites table under the app code from
					// SessionManager.
					new VideosFavTableAdapter(context).addVideo(item,new SessionManager(context).getAppCode());
					break;
				}
			}
		});

		AlertDialog dlg = builder.create();
		dlg.show();
	}	
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		if(store!=null)
			return store.size();
		return 0;
	}

	@Override
	public Video getItem(int position) {
		return store.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Recycled rows are reused as they are; every view below is rebound, so nothing from the
		// previous item remains.
		if (view == null)
			view = inflater.inflate(R.layout.item_video, parent, false);   
		
		
		Video item = getItem(position);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
		ImageView imvThumb = (ImageView)view.findViewById(R.id.imv);
		ImageView share = (ImageView)view.findViewById(R.id.ic_share);
		
		tvTitle.setText(item.getTitle());
		tvTitle.setTextColor(mTextColor);
		// TextView marquee scrolling only runs while the view is selected.
		tvTitle.setSelected(true);
		// Rows without a thumbnail get the default background set directly, which also clears any
		// image left over from a recycled row.
		if(item.getThumbnail()!=null && item.getThumbnail().length()>0){
			String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/videos/" + item.getArticleID()+ "/" + item.getThumbnail();
			ImageLoader.getInstance().displayImage(url, imvThumb, options);
		}else{
			imvThumb.setImageResource(R.drawable.bg_img_default);
		}
  
		ImageLoader.getInstance().displayImage(shareUrl, share, shareOptions);
		
		// The listener captures this row's position and is replaced on each bind, so a recycled
		// view always shares its current item.
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onShare(mActivity, getItem(position));
			}
		});
		return view;
	}

}
