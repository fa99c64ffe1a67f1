/*
 * Shows a store's items as swipeable detail pages and lets the user share, resize text, add to
 * cart, open a gallery or save a favorite for the page on screen. initComponents looks up the
 * views and helpers, then initAction loads the items, attaches their linked items, and wires the
 * gallery button and the popup menu. Items come from the database by store and sub-category unless
 * setItems supplied them first. onShare builds text for each channel from the item plus config and
 * translation lookups. onDestroyView removes the nav buttons this fragment added.
 */
package com.pribedor.placeapp.fragments.stores;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.StoreItemGalleryActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.MenuPopupAdapter;
import com.pribedor.placeapp.adapters.StoreItemDetailAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.StoreItemsFavTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreLinkedItemTableAdapter;
import com.pribedor.placeapp.dialogs.CartAlertDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DetailPopupView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Also serves as the pager adapter's share listener, so share requests from a page arrive in
 * onShare.
 */
public class StoreDetailFragment extends BaseFragment implements StoreItemDetailAdapter.ShareItemListener {

	protected SessionManager mSessionManager;
	protected ConfigsDataHelper mTAConfigs;
	protected TranslationsDataHelper mTATranslations;

	private ViewPager mViewPager;
	private FloatingActionButton mFloatingButton;
	private StoreItemsTableAdapter mTableAdapter;
	private StoreItemDetailAdapter mAdapter;
	/**
	 * Store id and sub-category id used to query items when none were handed in through setItems;
	 * both stay 0 until setStoreCat is called.
	 */
	private long mStoreSubCat, mStoreId;

	/**
	 * Items backing the pager; the whole list is also passed to the gallery activity.
	 */
	private List<StoreItem> mItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_store_detail, container, false);
	}

	/**
	 * Must be called before initComponents to take effect; otherwise initAction loads the items
	 * from the database.
	 */
	public void setItems(List<StoreItem> item) {
		mItems = item;
	}

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(getActivity());

		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		// Both views are looked up before initAction, which configures them.
		mFloatingButton = (FloatingActionButton) getView().findViewById(R.id.floatingButton);
		mViewPager = (ViewPager) getView().findViewById(R.id.vpg);
		mTableAdapter = new StoreItemsTableAdapter(getActivity());

		// initAction creates mAdapter, which the cart click listener below reads.
		initAction();


		// The cart button appears only when config PlaceIsMCom is the string "true" (default
		// "false") and the static card flag is set; otherwise the second right nav button is
		// hidden.
		if (mTAConfigs.getConfig("PlaceIsMCom", "false").equals("true") && DashboardFragmentActivity.isCard) {
			((BaseActivity) getActivity()).showNavBtnRight2(null, R.drawable.plus, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Guards the getItem lookup on an empty pager; the item added is the page
					// currently showing, by its ID.
					if (mAdapter.getCount() > 0) {
						StoreItemsTableAdapter table = new StoreItemsTableAdapter(getActivity());
						table.addCart(mAdapter.getItem(mViewPager.getCurrentItem()).getID());

						try {
							// If showing the confirmation dialog throws, a failure toast appears,
							// though addCart has already run by then.
							new CartAlertDialog(getActivity()).show();
						} catch (Exception e) {
							MessageManager.showToast(getActivity(), "Adding to cart was unsuccessful!");
						}
					}
				}
			});
		} else {
			((BaseActivity) getActivity()).hideNavRight2();
		}

	}

	/**
	 * Sets the query keys used by initAction; call before initComponents for them to apply.
	 */
	public void setStoreCat(long id, long subCatId) {
		mStoreSubCat = subCatId;
		mStoreId = id;
	}
	private void initAction() {

		// Items handed in through setItems take priority; the database query runs only when none
		// were given.
		if (mItems == null) {
			mItems = mTableAdapter.getStoreItems(mStoreId, mStoreSubCat);
		}
		StoreLinkedItemTableAdapter table = new StoreLinkedItemTableAdapter(getActivity());
		for (StoreItem item : mItems) {
			// Clearing first stops the linked list from collecting duplicates if the same
			// StoreItem objects pass through here again.
			item.getLinkedItems().clear();
			item.getLinkedItems().addAll(table.getLinkedItems(item.getSubCategoryID(), item.getID()));
		}

		// The gallery button needs the static gallery flag and at least one item; it is tinted
		// with the activity's nav colors.
		if (DashboardFragmentActivity.IS_SHOW_GALLERY && mItems != null && mItems.size() > 0) {
			mFloatingButton.setVisibility(View.VISIBLE);
			mFloatingButton.setBackgroundTintList(ColorStateList.valueOf(((BaseActivity) getActivity()).getColorNav()));
			mFloatingButton.setImageResource(R.drawable.ic_gallery_button);
			mFloatingButton.setColorFilter(((BaseActivity) getActivity()).getColorNavText(), PorterDuff.Mode.SRC_IN);
			mFloatingButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), StoreItemGalleryActivity.class);
					// The cast throws ClassCastException if the list implementation is not
					// Serializable. The current pager position is passed so the gallery opens on
					// the same item.
					intent.putExtra("items", (Serializable) mItems);
					intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
					intent.putExtra("position", mViewPager.getCurrentItem());

					// Started for a result with request code 100.
					startActivityForResult(intent, 100);
				}
			});
		} else {
			mFloatingButton.setVisibility(View.GONE);
		}

		mAdapter = new StoreItemDetailAdapter(getActivity(), mItems);
		mAdapter.setOnShareItemListener(this);
		mViewPager.setAdapter(mAdapter);

		// The menu button is added only when there is at least one page, since sharing reads the
		// current item.
		if (mAdapter.getCount() > 0) {
			((BaseActivity) getActivity()).showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_setting_nav_menu,
					new View.OnClickListener() {

						@Override
						public void onClick(final View v) {

							new DetailPopupView((BaseActivity) getActivity(), new MenuPopupAdapter(getActivity(),
									new Integer[] { R.drawable.ic_share, R.drawable.ic_increase_size,
											R.drawable.ic_decrease_size }), new DetailPopupView.OnItemSelectedListener() {

										@Override
										public void onItemClick(PopupWindow popupWindow, int position) {
											// Position 0 shares the current page and closes the
											// popup; 1 and 2 change text size by plus or minus 2
											// and leave the popup open, so the user can tap
											// repeatedly.
											if (position == 0) {
												onShare(mAdapter.getItem(mViewPager.getCurrentItem()), mViewPager.getCurrentItem());
												popupWindow.dismiss();
											} else if (position == 1) {
												mAdapter.increaseTextSize(2);
											} else if (position == 2) {
												mAdapter.increaseTextSize(-2);
											}

										}
									}).show(v, v.getWidth());

						}
					});
		}

	}

	public void onShare(final StoreItem item, final int position) {
		// The fifth option, Add to Favorite, is offered only when config PlaceIsFavoris is "true"
		// and the static isFav flag is false; the switch's default branch handles it. Each label
		// is a translation looked up by key with a fallback text.
		String[] share_options = null;
		if ("true".equals(mTAConfigs.getConfig("PlaceIsFavoris")) && !DashboardFragmentActivity.isFav) {
			share_options = new String[] { mTATranslations.getTranslation("sms", "SMS").getValue(),
					mTATranslations.getTranslation("mail", "Mail").getValue(), mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
					mTATranslations.getTranslation("menu_tw", "Twitter").getValue(),
					mTATranslations.getTranslation("add_favorite", "Add to Favorite").getValue() };
		} else {
			share_options = new String[] { mTATranslations.getTranslation("sms", "SMS").getValue(),
					mTATranslations.getTranslation("mail", "Mail").getValue(), mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
					mTATranslations.getTranslation("menu_tw", "Twitter").getValue() };
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
		builder.setItems(share_options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Plain text of the HTML description, empty when the description is null; the SMS
				// body uses it.
				String content = Html.fromHtml(item.getDescription() == null ? "" : item.getDescription()).toString();
				// Remote logo URL, built as config urlpicture + /upload/itemstore/ + store ID + /
				// + logo; it is both the Facebook picture and the key into the image loader's disc
				// cache.
				final String image = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/"
						+ item.getStoreID() + "/" + item.getLogo();
				// which is the index into share_options: 0 to 3 are the fixed channels, and 4
				// exists only when the favorite option was added.
				switch (which) {
				case 0: // SMS
					try {
						StringBuilder sb = new StringBuilder();
						// Lines are the title, the item URL if any, the price with currency sign
						// if above 0, the description text if any, then mShareUrl.
						sb.append(item.getTitle());

						if (item.getUrl() != null && item.getUrl().length() > 0) {
							sb.append("\n").append(item.getUrl());
						}
						if (item.getPrice() > 0) {
							sb.append("\n").append(mTATranslations.getTranslation("item_price", "Prix: ").getValue()).append(" ").append(item.getPrice()).append(" " + mTAConfigs.getConfig("DeviseSigle", "$"));
						}
						if (content.length() > 0) {
							sb.append("\n").append(content);
						}
						sb.append("\n").append(mShareUrl);
						Uri sms_uri = Uri.parse("smsto:");
						Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
						sms_intent.putExtra("sms_body", sb.toString());
						// Any failure, such as no app handling smsto:, is caught and printed
						// instead of crashing.
						startActivity(sms_intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1: // Mail
						StringBuilder sb = new StringBuilder();
						// The title is bolded and description newlines become br tags; the whole
						// HTML is then converted to styled text for EXTRA_TEXT.
						sb.append("<b>").append(item.getTitle()).append("</b>");

						if (item.getUrl() != null && item.getUrl().length() > 0) {
							sb.append("<br/>").append(item.getUrl());
						}
						if (item.getDescription() != null && item.getDescription().length() > 0) {
							sb.append("<br/>").append(item.getDescription().replaceAll("\n", "<br/>"));
						}
						if (item.getPrice() > 0) {
							sb.append("<br/>").append(mTATranslations.getTranslation("item_price", "Prix: ").getValue()).append(" ").append(item.getPrice()).append(" " + mTAConfigs.getConfig("DeviseSigle", "$"));
						}

						sb.append("<br/>").append(mShareUrl);

						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setType("text/html");
						emailIntent.setData(Uri.parse("mailto:"));
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
						if (item.getLogo() != null && item.getLogo().length() > 0) {
							// The cached logo file is renamed with a .png suffix, so it no longer
							// sits under its cache name, and is attached only if the renamed file
							// exists.
							File f = ImageLoader.getInstance().getDiscCache().get(image);
							File png = new File(f.getAbsolutePath() + ".png");
							if (f.exists()) {
								f.renameTo(png);
							}
							if (png.exists()) {
								emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + png));
							}
						}
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
					break;
				case 2: // Facebook
					ShareKitMessage message = new ShareKitMessage();
					// Reuses the sb variable declared in the Mail case, since all cases share one
					// switch scope.
					sb = new StringBuilder();
					sb.append(item.getTitle());
					if (item.getDescription() != null && item.getDescription().length() > 0) {
						sb.append("\n").append(item.getDescription());
					}
					if (item.getPrice() > 0) {
						sb.append("\n").append(mTATranslations.getTranslation("item_price", "Prix: ").getValue()).append(" ").append(item.getPrice()).append(" " + mTAConfigs.getConfig("DeviseSigle", "$"));
					}

					message.setMessage(sb.toString());
					message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
					if (item.getLogo() != null && item.getLogo().length() > 0) {
						message.setPicture(image);
					}
					message.setName(item.getTitle());
					if (item.getPrice() > 0) {
						message.setCaption(mTATranslations.getTranslation("item_price", "Prix: ").getValue() + " " + item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$"));
					} else {
						message.setCaption(item.getTitle());
					}
					message.setDescription(item.getDescription());
					// The link falls back to mShareUrl when the item has no URL.
					message.setLink(item.getUrl() == null || item.getUrl().length() == 0 ? mShareUrl : item.getUrl());
					((BaseActivity) getActivity()).shareFB(message);
					break;
				case 3: // Twitter
					// mShareUrl is shortened first; the nested branch also shortens the item URL,
					// and the message is built only inside the success callbacks.
					new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
						@Override
						public void onSuccess(String longUrl, String shortUrl) {

							if (item.getUrl() == null || item.getUrl().length() != 0) {
								// the shortened share url is appended after the shortened item url
								final String shareUrl = shortUrl;
								new ShortenUrlTask(getActivity(), item.getUrl(), new ShortenUrlTask.ShortenSuccessListener() {
									@Override
									public void onSuccess(String longUrl, String shortUrl1) {
										ShareKitMessage tMessage = new ShareKitMessage();
										// A cached logo makes the message a story with the local
										// file as picture; no logo or no cached file makes it a
										// plain status.
										if (item.getLogo() != null && item.getLogo().length() > 0) {
											File f = ImageLoader.getInstance().getDiscCache().get(image);
											if (f != null && f.exists()) {
												tMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
												tMessage.setPicture(f.getPath());
											} else {
												tMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
											}
										} else {
											tMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
										}

										// Characters left for text after both short URLs and their
										// newlines, from 113 for a story or 140 for a status.
										// Example: two 20-char URLs give 113 - 21 - 21 = 71 for a
										// story and 98 for a status.
										int remain = tMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113 - (shortUrl1.length() + 1) - (shareUrl.length() + 1) : 140 - (shortUrl1.length() + 1) - (shareUrl.length() + 1);
										String msg = item.getTitle();

										if (item.getPrice() > 0) {
											msg = msg + "\n" + mTATranslations.getTranslation("item_price", "Prix: ").getValue() + " " + item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$");
										}

										if (item.getDescription() != null && item.getDescription().length() > 0) {
											msg = msg + "\n" + item.getDescription();
										}

										// Text that fits within remain is sent whole. Otherwise,
										// if remain exceeds 3, it is cut to remain - 3 chars plus
										// "...", so 100 chars with remain 71 become 68 chars plus
										// "...". Otherwise only the URLs are sent.
										msg = msg.length() <= remain && remain > 0 ? msg + "\n" + shortUrl1 + "\n" + shareUrl : remain > 3 ? msg.substring(0, remain - 3) + "..." + "\n" + shortUrl1 + "\n" + shareUrl
												: shortUrl1 + "\n" + shareUrl;
										tMessage.setMessage(msg.toString());
										((BaseActivity) getActivity()).shareTwitter(tMessage);
									}
								}).execute();

							} else {
								ShareKitMessage tMessage = new ShareKitMessage();
								if (item.getLogo() != null && item.getLogo().length() > 0) {
									File f = ImageLoader.getInstance().getDiscCache().get(image);
									if (f != null && f.exists()) {
										tMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
										tMessage.setPicture(f.getPath());
									} else {
										tMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
									}
								} else {
									tMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
								}
								// Only the shortened share URL is budgeted here: a 20-char short
								// URL leaves 113 - 21 = 92 for a story and 119 for a status.
								int remain = tMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113 - (shortUrl.length() + 1) : 140 - (shortUrl.length() + 1);
								String msg = item.getTitle();

								if (item.getPrice() > 0) {
									msg = msg + "\n" + mTATranslations.getTranslation("item_price", "Prix: ").getValue() + " " + item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$");
								}

								if (item.getDescription() != null && item.getDescription().length() > 0) {
									msg = msg + "\n" + item.getDescription();
								}

								msg = msg.length() <= remain && remain > 0 ? msg + "\n" + shortUrl : remain > 3 ? msg.substring(0, remain - 3) + "..." + "\n" + shortUrl : shortUrl;
								tMessage.setMessage(msg.toString());
								((BaseActivity) getActivity()).shareTwitter(tMessage);
							}
						}
					}).execute();

					break;
				default:
					// Add to Favorite
					StoreItemsFavTableAdapter favTable = new StoreItemsFavTableAdapter(getActivity());
					// Stores the item under the session's app code.
					favTable.addStoreItem(item, mSessionManager.getAppCode());
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void addListener() {
	}

	/**
	 * Removes both right nav buttons this fragment may have shown before the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).hideNavBtnRight();
		((BaseActivity) getActivity()).hideNavRight2();

		super.onDestroyView();
	}

}
