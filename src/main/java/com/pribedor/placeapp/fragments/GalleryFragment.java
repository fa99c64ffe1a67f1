/*
 * Shows a category's pictures as swipeable pages and offers a share menu for the visible one.
 * reload picks the source: a list handed in through setLstGallery, rows cached in
 * PicturesTableAdapter for mCategory, or, when that cache is empty, a web-service request. The
 * reply to that request arrives in onConnectionDone, which parses it, stores it and shows it. Both
 * reload and onConnectionDone show the activity's right nav button as a share trigger when there
 * are pictures and hide it when there are none. onShare builds the SMS, mail, Facebook, Twitter
 * and optional favorite choices from translated labels.
 */
package com.pribedor.placeapp.fragments;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.GalleryAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.PicturesFavTableAdapter;
import com.pribedor.placeapp.controls.db.PicturesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.PicturesWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GalleryCategory;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.ShareKitMessage.MessageType;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.ShortenUrlTask.ShortenSuccessListener;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.AViewPager;
import com.pribedor.placeapp.views.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryFragment extends BaseFragment implements
		WebServiceCommunicatorListener {

	private AViewPager mViewPager;

	private GalleryAdapter mAdapter;

	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;

	private View mProgressBar;

	private TextView mTvNoData;

	private ArrayList<Picture> mItems;
	private GalleryCategory mCategory;
	/**
	 * Page to open when the adapter is first built from a handed-in list. It is set through
	 * setLstGallery and is not applied on the cache or network paths.
	 */
	private int posision = 0;
	private PicturesWSControl mWSPictures;
	private PicturesTableAdapter mTableAdapter;
	/**
	 * Config value "articleid". onConnectionDone parses it with Long.parseLong for every
	 * downloaded picture, so it must hold a decimal number.
	 */
	private String funSpotId;

	public void setCategory(GalleryCategory category) {
		mCategory = category;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Turns off the dashboard's sliding while this view exists. onDestroyView turns it back
		// on.
		if(getActivity() instanceof DashboardFragmentActivity){
			((DashboardFragmentActivity)getActivity()).setSlidingEnable(false);	
		}
		 
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload();
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mWSPictures = new PicturesWSControl(getActivity(), this);
		mTableAdapter = new PicturesTableAdapter(getActivity());
		funSpotId = mTAConfigs.getConfig("articleid");
		mViewPager = (AViewPager) getView().findViewById(R.id.vpg);
		mTvNoData = (TextView) getView().findViewById(R.id.tv_nodata);
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		// Uses the "no_item" translation, falling back to "No Item" when there is none.
		mTvNoData.setText(mTATranslations.getTranslation("no_item", "No Item").getValue());
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
	}

	public ArrayList<Picture> getLstGallery() {
		return mItems;
	}

	/**
	 * Takes effect only if called before reload runs. pos is used only when reload first builds
	 * the adapter.
	 */
	public void setLstGallery(ArrayList<Picture> items, int pos) {
		mItems = items;
		posision = pos;
	}

	public void reload() {
		// A handed-in non-empty list wins. An empty or null list falls through to the category
		// source.
		if (mItems == null || mItems.isEmpty()) {
			if (mCategory != null) {
				// The cache is read first. The network is asked only when the category has no
				// cached pictures, and its reply is handled in onConnectionDone.
				mItems = mTableAdapter.getPictures(mCategory.getId());
				if(mItems.size() == 0)
					mWSPictures.getPicturesGallery(mCategory.getId(), "CH");
				else {
					mAdapter = new GalleryAdapter(getActivity(), mItems, mViewPager);
					mViewPager.setAdapter(mAdapter);
				}
			} else {
				// With neither a list nor a category, only the no-data text is shown.
				mTvNoData.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.GONE);
			}
		} else {
			// For a handed-in list the adapter is built once and opened at posision. Later reloads
			// only pass the new list to setData.
			if (mAdapter == null) {
				mAdapter = new GalleryAdapter(getActivity(), mItems, mViewPager);
				mViewPager.setAdapter(mAdapter);
				mViewPager.setCurrentItem(posision);
			} else {
				mAdapter.setData(mItems);
			}
			mTvNoData.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
		}
		// After a network request is sent, mItems is the empty cache result, so the share button
		// is hidden until onConnectionDone shows it.
		if(mItems != null){
			if(mItems.size()==0)
				((BaseActivity) getActivity()).hideNavBtnRight();
			else ((BaseActivity) getActivity()).showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"),
					R.drawable.ic_share, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the current page at click time, so the share targets whatever
							// picture is on screen then.
							onShare(mAdapter.getItem(mViewPager.getCurrentItem()), mViewPager.getCurrentItem());
						}
					});	
		}
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void onDestroyView() {
		if(getActivity() instanceof DashboardFragmentActivity){
			((DashboardFragmentActivity)getActivity()).setSlidingEnable(true);	
		}
		((BaseActivity) getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}

	@Override
	public void onConnectionOpen(BaseWSControl wsControl,
			WebServiceFlag service) {
		mProgressBar.setVisibility(View.VISIBLE);
		mTvNoData.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionError(BaseWSControl wsControl,
			WebServiceFlag service, String message) {
		mProgressBar.setVisibility(View.GONE);
		mTvNoData.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionDone(BaseWSControl wsControl,
			WebServiceFlag service, String response) {
		mProgressBar.setVisibility(View.GONE);
		if (service == WebServiceFlag.GET_GALLERY_ITEMS) {
			mItems = mWSPictures.parsePicturesGallery(response);
			// Replaces the category's cached rows with the reply. mCategory is set here because
			// only the category path in reload sends this request.
			mTableAdapter.clearPictures(mCategory.getId());
			for(Picture pic : mItems){
				pic.setCatId(mCategory.getId());
				pic.setArticleID(Long.parseLong(funSpotId));
				mTableAdapter.addPicture(pic);
			}
			mAdapter = new GalleryAdapter(getActivity(), mItems, mViewPager);
			mViewPager.setAdapter(mAdapter);
			// An empty reply shows the no-data text and hides the share button below.
			if(mItems.size()==0)
				mTvNoData.setVisibility(View.VISIBLE);
			if(mItems != null){
				if(mItems.size()==0)
					((BaseActivity) getActivity()).hideNavBtnRight();
				else ((BaseActivity) getActivity()).showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"),
						R.drawable.ic_share, new OnClickListener() {
							@Override
							public void onClick(View v) {
								onShare(mAdapter.getItem(mViewPager.getCurrentItem()), mViewPager.getCurrentItem());
							}
						});	
			}
			
		}
	}
	
	public void onShare(final Picture item, final int currentItem) {
		String[] strings;
		// A fifth "add to favorite" entry is offered only when PlaceIsFavoris is "true" and the
		// dashboard's isFav flag is false. Its index 4 is handled by the default branch of the
		// switch.
		if("true".equals(mTAConfigs.getConfig("PlaceIsFavoris")) && !DashboardFragmentActivity.isFav){
			strings = new String[5];
			strings[4] = mTATranslations.getTranslation("add_favorite",  "Add to Favorite").getValue();
		}else strings = new String[4];
		strings[0] = mTATranslations.getTranslation("sms", "SMS").getValue();
		strings[1] = mTATranslations.getTranslation("mail",  "Mail").getValue();
		strings[2] = mTATranslations.getTranslation("menu_fb", "Facebook").getValue();
		strings[3] = mTATranslations.getTranslation("menu_tw",  "Twitter").getValue();
		Builder builder = new Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ",
				"Partager avec").getValue());
		builder.setItems(strings, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int pos) {
				// Remote address of the picture, built from its article id and file name. It is
				// also the key into the image loader's disc cache used by the mail and Twitter
				// branches.
				String url = "http://media-host.example/upload/location/"+item.getArticleID()+"/"+item.getUrl();
				switch (pos) {
				case 0:
					try {
						String message = item.getTitle();
						String messageBody = message + "\n" + url+"\n"
								+ mShareUrl;
						Uri uri = Uri.parse("smsto:");
						Intent smsIntent = new Intent(
								android.content.Intent.ACTION_SENDTO, uri);
						smsIntent.putExtra("sms_body", messageBody);
						startActivity(smsIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Picture item2 = item;
					String title = item2.getTitle();
					String footer = mShareUrl;
					Intent mailIntent = new Intent(
							Intent.ACTION_SENDTO);
					mailIntent.setType("text/html");
					mailIntent.setData(Uri.parse("mailto:"));
					String sb = "<b>" + title + "</b><br/>" + url + "<br/>"
							+ footer ;
					mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb));
					File file = ImageLoader.getInstance()
							.getDiscCache().get(url);
					// The cached file gets a ".png" suffix before it is attached, so the mail
					// client sees an image extension. On a later share the plain file is gone, but
					// the renamed one still exists and is attached.
					File fileWithExtension = new File(
							file.getAbsolutePath() + ".png");
					if (file.exists()) {
						file.renameTo(fileWithExtension);
					}
					if (fileWithExtension.exists()) {
						mailIntent.putExtra(
								Intent.EXTRA_STREAM,
								Uri.parse("file://" + fileWithExtension));
					}
					startActivity(Intent.createChooser(mailIntent,
							"Send email..."));
					break;

				case 2:
					
					ShareKitMessage fbMessage = new ShareKitMessage();
					fbMessage.setMessage(item.getTitle() + "");
					fbMessage.setType(MessageType.NMShareTypeStory);
					fbMessage.setCaption(item.getCity());
					fbMessage.setName(item.getTitle());
					fbMessage.setLink(mShareUrl);
					fbMessage.setPicture(url);

					((BaseActivity) getActivity()).shareFB(fbMessage);

					break;

				case 3:
					// twitter
					new ShortenUrlTask(
							getActivity(),
							mShareUrl,
							new ShortenSuccessListener() {

								@Override
								public void onSuccess(String src,
										String result) {
									ShareKitMessage twitterMessage = new ShareKitMessage();
									String title = item.getTitle();
									StringBuilder mMessage;
									// The picture is attached to the tweet only if the image
									// loader already has it on disc; otherwise the tweet is sent
									// as plain status text.
									File file = ImageLoader.getInstance().getDiscCache().get(url);
									if(file!=null && file.exists()){
										twitterMessage.setType(MessageType.NMShareTypeStory);
										twitterMessage.setPicture(file.getPath());
									}else twitterMessage.setType(MessageType.NMShareTypeStatus);;
									// Text budget is 113 characters with a picture or 140 without,
									// minus the short link and one newline. For example, with a
									// 20-character link and no picture, max is 119, so a
									// 150-character title is cut to 116 characters plus "..." plus
									// a newline plus the link, 140 in total.
									int max = (twitterMessage.getType() == MessageType.NMShareTypeStory?113:140) - (result.length() + 1);
									if(title.length()<=max){
										mMessage = new StringBuilder(title).append("\n").append(result);
									}else{
										if(max>3)
											mMessage = new StringBuilder(title.substring(0, max-3)).append("...\n")
													.append(result);	
										else mMessage = new StringBuilder(result);
									}
									twitterMessage.setMessage(mMessage.toString());
									
									((BaseActivity) getActivity())
											.shareTwitter(twitterMessage);
								}
							}).execute();

					break;
				default:
					// Index 4, the favorite entry, stores the picture under the session's app
					// code.
					Picture pic = item;
					SessionManager session = new SessionManager(getActivity());
					String app = session.getAppCode();
					PicturesFavTableAdapter adapter = new PicturesFavTableAdapter(getActivity());
					adapter.addPicture(pic, app);
					break;
				}

			}
		});
		builder.create().show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		// Resets the zoom of every page currently held by the pager to scale 1. Each child must
		// contain a TouchImageView with id imv.
		for (int i = 0 ; i < mViewPager.getChildCount(); i++) {
			TouchImageView imgv = (TouchImageView) mViewPager.getChildAt(i).findViewById(R.id.imv);
			((TouchImageView) imgv).setScale(1);
		}
		
    }


}
