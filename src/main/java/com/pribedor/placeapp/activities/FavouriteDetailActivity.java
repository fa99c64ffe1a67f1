/*
 * Builds a swipeable detail screen over a list of favourite items and lets the user share the item
 * on the current page by SMS, email, Facebook or Twitter. initComponents reads the title, item
 * list and start position from the launching Intent, fills a ViewPager through
 * FavouriteDetailAdapter and wires the back and share buttons in the nav bar. The share button
 * passes the current page's item to onShare, whose dialog choice and the item's runtime type
 * (StoreItem, Event or News) pick one of twelve overloads. SMS and email go straight to an Intent;
 * Facebook and Twitter build a ShareKitMessage and pass it to shareFB or
 * shareTwitter(ShareKitMessage).
 */
package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.FavouriteDetailAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.List;

public class FavouriteDetailActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mPager;
	private FavouriteDetailAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initComponents() {
		// The launching Intent must carry "title", "items" (a Serializable List) and optionally
		// "position"; a missing "items" extra reaches the adapter as null.
		setNavTitle(getIntent().getStringExtra("title"));

		mPager = (ViewPager) findViewById(R.id.viewpager);
		// The raw List cast means the element types are checked only later, when onShare tests
		// each item with instanceof.
		mAdapter = new FavouriteDetailAdapter(this,
				(List) getIntent().getSerializableExtra("items"));
		mPager.setAdapter(mAdapter);

		int position = getIntent().getIntExtra("position", 0);
		// The pager already starts on page 0, so only a positive index needs moving to; a position
		// past the end of the list is passed straight to setCurrentItem.
		if (position > 0) {
			mPager.setCurrentItem(position);
		}
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_share, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Item and index are both read at click time, so the dialog always shares whatever
				// page is showing when the button is tapped.
				onShare(mAdapter.getItem(mPager.getCurrentItem()), mPager.getCurrentItem());
			}
		});
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_event_detail;
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so the slide-out animation plays when this screen closes,
		// including closes from the back button.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only a click on the imv_menu view does anything; any other id falls through the switch
		// without effect.
		case R.id.imv_menu:
			finish();
			break;
		}
	}

	public void onShare(final Object item, final int position) {
		String sms = mTATranslations.getTranslation("sms", "SMS").getValue();
		String mail = mTATranslations.getTranslation("mail", "Mail").getValue();
		String fb = mTATranslations.getTranslation("menu_fb", "Facebook").getValue();
		String tw = mTATranslations.getTranslation("menu_tw", "Twitter").getValue();

		// The order of this array fixes the "which" index the dialog reports: 0 SMS, 1 Mail, 2
		// Facebook, 3 Twitter, so reordering it means reordering the switch below.
		String items[] = new String[] { sms, mail, fb, tw };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String title = mTATranslations
				.getTranslation("share_with ", "Partager avec").getValue();
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each case tries StoreItem, then Event, then News; an item of any other type
				// makes the chosen option do nothing.
				switch (which) {
				case 0:
					if (item instanceof StoreItem) {
						shareSMS((StoreItem) item);
					} else if (item instanceof Event) {
						shareSMS((Event) item);
					} else if (item instanceof News) {
						shareSMS((News) item);
					}
					break;
				case 1:
					if (item instanceof StoreItem) {
						shareEmail((StoreItem) item);
					} else if (item instanceof Event) {
						shareEmail((Event) item);
					} else if (item instanceof News) {
						shareEmail((News) item);
					}
					break;
				case 2:
					if (item instanceof StoreItem) {
						shareFaceBook((StoreItem) item);
					} else if (item instanceof Event) {
						shareFaceBook((Event) item);
					} else if (item instanceof News) {
						shareFaceBook((News) item);
					}
					break;
				case 3:
					if (item instanceof StoreItem) {
						shareTwitter((StoreItem) item);
					} else if (item instanceof Event) {
						shareTwitter((Event) item);
					} else if (item instanceof News) {
						shareTwitter((News) item);
					}
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// SMS
	private void shareSMS(StoreItem item) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(item.getTitle());
			if (item.getDescription() != null
					&& item.getDescription().length() > 0) {
				sb.append("\n");
				sb.append(item.getDescription());
			}
			// A price of zero or less is treated as no price and leaves the price line out; for
			// example a price of 12.5 adds a line with the "item_price" label, then 12.5, then the
			// "DeviseSigle" config value, or "$" if that is not set.
			if (item.getPrice() > 0) {
				sb.append("\n");
				sb.append(mTATranslations
						.getTranslation("item_price", "Prix: ").getValue());
				sb.append(" ");
				sb.append(String.valueOf(item.getPrice()));
				sb.append(" " + mTAConfigs.getConfig("DeviseSigle", "$"));
			}
			// "smsto:" with no number opens the messaging app without a recipient, and the text
			// goes in the "sms_body" extra for the user to edit.
			Uri smsUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
			intent.putExtra("sms_body", sb.toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the StoreItem version, but with no price line: title, then the description on a new
	 * line if it is non-empty.
	 */
	private void shareSMS(Event item) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(item.getTitle());
			if (item.getDescription() != null
					&& item.getDescription().length() > 0) {
				sb.append("\n");
				sb.append(item.getDescription());
			}
			Uri smsUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
			intent.putExtra("sms_body", sb.toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void shareSMS(News item) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(item.getTitle());
			if (item.getDescription() != null
					&& item.getDescription().length() > 0) {
				sb.append("\n");
				sb.append(item.getDescription());
			}
			Uri smsUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
			intent.putExtra("sms_body", sb.toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// EMAIL
	private void shareEmail(StoreItem item) {
		// The body is built as HTML so the title can be bold; it becomes styled text through
		// Html.fromHtml below.
		StringBuilder sb = new StringBuilder();
		sb.append("<b>");
		sb.append(item.getTitle());
		sb.append("</b>");
		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			sb.append("<br/>");
			// HTML ignores plain newlines, so each "\n" becomes "<br/>" to keep the description's
			// line breaks.
			sb.append(item.getDescription().replaceAll("\n", "<br/>"));
		}
		if (item.getPrice() > 0) {
			sb.append("<br/>");
			sb.append(mTATranslations
					.getTranslation("item_price", "Prix: ").getValue());
			sb.append(" ");
			sb.append(String.valueOf(item.getPrice()));
			sb.append(" " + mTAConfigs.getConfig("DeviseSigle", "$"));
		}

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("text/html");
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));

		if (item.getLogo() != null && item.getLogo().length() > 0) {
			// Rebuilds the image URL as the "urlpicture" config value followed by
			// upload/itemstore/<storeID>/<logo>; it has to match the URL ImageLoader loaded,
			// because that URL is the disc cache key.
			String photoUrl = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/itemstore/"
					+ item.getStoreID()
					+ "/"
					+ item.getLogo();
			File file = ImageLoader.getInstance().getDiscCache().get(photoUrl);
			// The picture is attached only when ImageLoader already has it cached on disk;
			// otherwise the mail goes out with text alone.
			if (file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + file));
			}
		}

		// Shows an app chooser for the mailto: Intent; unlike the SMS methods there is no
		// try/catch here.
		startActivity(Intent.createChooser(intent, "Send email..."));
	}

	private void shareEmail(Event item) {
		StringBuilder sb = new StringBuilder();
		sb.append("<b>");
		sb.append(item.getTitle());
		sb.append("</b>");
		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			sb.append("<br/>");
			sb.append(item.getDescription().replaceAll("\n", "<br/>"));
		}

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("text/html");
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));

		// For events the disc cache is looked up by the value of getPhotoUrl itself, with no
		// config prefix added.
		if (item.getPhotoUrl() != null && item.getPhotoUrl().length() > 0) {
			File file = ImageLoader.getInstance().getDiscCache()
					.get(item.getPhotoUrl());
			if (file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + file));
			}
		}

		startActivity(Intent.createChooser(intent, "Send email..."));
	}

	private void shareEmail(News item) {
		StringBuilder sb = new StringBuilder();
		sb.append("<b>");
		sb.append(item.getTitle());
		sb.append("</b>");
		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			sb.append("<br/>");
			sb.append(item.getDescription().replaceAll("\n", "<br/>"));
		}

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("text/html");
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));

		// For news the disc cache is looked up by the value of getPhoto itself, with no config
		// prefix added.
		if (item.getPhoto() != null && item.getPhoto().length() > 0) {
			File file = ImageLoader.getInstance().getDiscCache()
					.get(item.getPhoto());
			if (file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + file));
			}
		}

		startActivity(Intent.createChooser(intent, "Send email..."));
	}

	// FACEBOOK
	private void shareFaceBook(StoreItem item) {
		ShareKitMessage msg = new ShareKitMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(item.getTitle());
		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			sb.append("\n");
			sb.append(item.getDescription());
		}
		if (item.getPrice() > 0) {
			sb.append("\n");
			sb.append(mTATranslations
					.getTranslation("item_price", "Prix: ").getValue());
			sb.append(" ");
			sb.append(String.valueOf(item.getPrice()));
			sb.append(" " + mTAConfigs.getConfig("DeviseSigle", "$"));
		}
		// The message text (title, description, price) is set on both paths; the fields set only
		// when a logo is present add a picture, link and caption on top of it.
		msg.setMessage(sb.toString());

		// A non-empty logo makes the message a story with a picture; without one it stays a plain
		// status carrying only the message text.
		if (item.getLogo() != null && item.getLogo().length() > 0) {
			// Item has a photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
			msg.setName(item.getTitle());
			if (item.getPrice() > 0) {
				// The caption shows the price when it is positive and falls back to the title
				// otherwise, so it is never left unset for a story.
				msg.setCaption(mTATranslations
						.getTranslation("item_price", "Prix: ").getValue()
						+ " " + item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$"));
			} else {
				msg.setCaption(item.getTitle());
			}
			msg.setDescription(item.getDescription());
			String photoUrl = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/itemstore/"
					+ item.getStoreID()
					+ "/"
					+ item.getLogo();
			// A non-empty item URL is the link; if it is null or empty, the image URL built above
			// is used as the link too.
			if (item.getUrl() != null && item.getUrl().length() != 0) {
				msg.setLink(item.getUrl());
			} else {
				msg.setLink(photoUrl);
			}
			msg.setPicture(photoUrl);
		} else {
			// Item has not photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
		}
		shareFB(msg);
	}

	private void shareFaceBook(Event item) {
		ShareKitMessage msg = new ShareKitMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(item.getTitle());
		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			sb.append("\n");
			sb.append(item.getDescription());
		}
		msg.setMessage(sb.toString());

		if (item.getPhotoUrl() != null && item.getPhotoUrl().length() > 0) {
			// Item has a photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
			msg.setName(item.getTitle());

			msg.setCaption(item.getDescription());
			msg.setDescription(item.getDescription());
			// Only null falls back to the event image URL here; an empty string is still set as
			// the link.
			if (item.getUrl() != null) {
				msg.setLink(item.getUrl());
			} else {
				// Event images live under upload/EventGroup/<ID>/<photo> after the "urlpicture"
				// config value; the same URL is used for the picture below.
				msg.setLink(ConfigsDataHelper.getInstance(
						IApplication.getInstance()).getConfig("urlpicture")
						+ "upload/EventGroup/"
						+ item.getID()
						+ "/"
						+ item.getPhoto());
			}
			msg.setPicture(ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/EventGroup/"
					+ item.getID() + "/" + item.getPhoto());
		} else {
			// Item has not photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
		}
		shareFB(msg);
	}

	private void shareFaceBook(News item) {
		ShareKitMessage msg = new ShareKitMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(item.getTitle());
		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			sb.append("\n");
			sb.append(item.getDescription());
		}
		msg.setMessage(sb.toString());

		if (item.getPhoto() != null && item.getPhoto().length() > 0) {
			// Item has a photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
			msg.setName(item.getTitle());

			msg.setCaption(item.getDescription());
			msg.setDescription(item.getDescription());
			// Unlike the Event version, both null and empty URLs fall back to the news image URL
			// under upload/news/<ID>/<photo>.
			if (item.getUrl() == null || item.getUrl().length() == 0) {
				msg.setLink(ConfigsDataHelper
						.getInstance(IApplication.getInstance())
						.getConfig("urlpicture")
						+ "upload/news/" + item.getID() + "/" + item.getPhoto());

			} else {
				msg.setLink(item.getUrl());
			}
			msg.setPicture(ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/news/"
					+ item.getID() + "/" + item.getPhoto());
		} else {
			// Item has not photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
		}
		shareFB(msg);
	}

	// TWITTER
	private void shareTwitter(StoreItem item) {
		ShareKitMessage msg = new ShareKitMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(item.getTitle());
		// The price line is kept apart so its length can be reserved from the character budget
		// before the description is cut.
		StringBuilder sbPrice = new StringBuilder();
		if (item.getPrice() > 0) {
			sbPrice.append("\n");
			sbPrice.append(mTATranslations
					.getTranslation("item_price", "Prix: ").getValue());
			sbPrice.append(" ");
			sbPrice.append(String.valueOf(item.getPrice()));
			sbPrice.append(" " + mTAConfigs.getConfig("DeviseSigle", "$"));
		}

		if (item.getLogo() != null && item.getLogo().length() > 0) {
			// Item has a photo
			String photoUrl = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/itemstore/"
					+ item.getStoreID()
					+ "/"
					+ item.getLogo();
			// The story type is used only when the image is already in ImageLoader's disc cache,
			// and the picture is given as that local file path; the chosen type then changes the
			// budget below.
			File file = ImageLoader.getInstance().getDiscCache().get(photoUrl);
			if (file.exists()) {
				msg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
				msg.setPicture(file.getPath());
			} else {
				msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
			}
		} else {
			// Item has not photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
		}

		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			// Length = 140 max
			int length = 140 - sb.length() - 1;
			if (msg.getType() == ShareKitMessage.MessageType.NMShareTypeStory) {
				// Share image
				length = length - 23;
			}
			// Taking away the price line: with the label "Prix: " and a price of 12.5 the line is
			// 1 + 6 + 1 + 4 + 2 = 14 characters, leaving 95, so a 200-character description keeps
			// 92 characters plus "..." and the text totals 117, which is 140 with the 23 reserved.
			length = length - sbPrice.length();
			if (item.getDescription().length() <= length) {
				sb.append("\n");
				sb.append(item.getDescription());
			} else {

				sb.append("\n");
				// An over-long description keeps its first length - 3 characters, then gets an
				// ellipsis.
				sb.append(item.getDescription().substring(0, Math.max(0, length - 3)));
				sb.append("...");
			}
			// The price is added only inside this block, so a store item with no description is
			// shared with its title alone.
			sb.append(sbPrice);
		}

		msg.setMessage(sb.toString());
		shareTwitter(msg);
	}

	private void shareTwitter(Event item) {
		ShareKitMessage msg = new ShareKitMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(item.getTitle());

		// The cache key is rebuilt from the "urlpicture" config value plus
		// upload/EventGroup/<ID>/<photo>; the picture goes out only if that file is already
		// cached.
		if (item.getPhoto() != null && item.getPhoto().length() > 0) {
			// Item has a photo
			String photoUrl = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/EventGroup/"
					+ item.getID()
					+ "/"
					+ item.getPhoto();

			File file = ImageLoader.getInstance().getDiscCache().get(photoUrl);
			if (file.exists()) {
				msg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
				msg.setPicture(file.getPath());
			} else {
				msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
			}
		} else {
			// Item has not photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
		}

		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			// Length = 140 max
			int length = 140 - sb.length() - 1;
			if (msg.getType() == ShareKitMessage.MessageType.NMShareTypeStory) {
				// Share image
				length = length - 23;
			}
			if (item.getDescription().length() <= length) {
				sb.append("\n");
				sb.append(item.getDescription());
			} else {

				sb.append("\n");
				// If the budget falls below 3, Math.max keeps the substring end at 0, so only
				// "..." follows the newline.
				sb.append(item.getDescription().substring(0, Math.max(0, length - 3)));
				sb.append("...");
			}
		}

		msg.setMessage(sb.toString());
		shareTwitter(msg);
	}

	private void shareTwitter(News item) {
		ShareKitMessage msg = new ShareKitMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(item.getTitle());

		if (item.getPhoto() != null && item.getPhoto().length() > 0) {
			// Item has a photo
			String photoUrl = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/news/"
					+ item.getID()
					+ "/"
					+ item.getPhoto();

			// News images are cached under the "urlpicture" value plus upload/news/<ID>/<photo>; a
			// cache miss makes the message a status, which also frees the 23 characters for the
			// description.
			File file = ImageLoader.getInstance().getDiscCache().get(photoUrl);
			if (file.exists()) {
				msg.setType(ShareKitMessage.MessageType.NMShareTypeStory);
				msg.setPicture(file.getPath());
			} else {
				msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
			}
		} else {
			// Item has not photo
			msg.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
		}

		if (item.getDescription() != null
				&& item.getDescription().length() > 0) {
			// Length = 140 max
			int length = 140 - sb.length() - 1;
			if (msg.getType() == ShareKitMessage.MessageType.NMShareTypeStory) {
				// Share image
				length = length - 23;
			}
			if (item.getDescription().length() <= length) {
				sb.append("\n");
				sb.append(item.getDescription());
			} else {

				sb.append("\n");
				sb.append(item.getDescription().substring(0, Math.max(0, length - 3)));
				sb.append("...");
			}
		}

		msg.setMessage(sb.toString());
		shareTwitter(msg);
	}
}
