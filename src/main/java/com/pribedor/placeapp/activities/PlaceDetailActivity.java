/*
 * Shows a swipeable pager of places passed in the starting intent, opening at a given page, and
 * offers a share menu for the page currently shown. initComponents reads the "items", "title" and
 * "position" extras, builds the pager and wires the nav buttons, and the right button calls
 * onShare with the current page's place. onShare builds a dialog whose choice index picks SMS,
 * mail, Facebook, Twitter or saving as a favourite. Each share choice composes the place's title,
 * address, city and optional introduction, and all but Facebook's message text add mShareUrl as a
 * link. Every exit goes through finish, which adds the slide-out animation.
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
import com.pribedor.placeapp.adapters.PlaceDetailAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.PlacesFavTableAdapter;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;

public class PlaceDetailActivity extends BaseActivity {
    private PlaceDetailAdapter mAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initComponents() {
        mViewPager = (ViewPager) findViewById(R.id.vpg);
        // The "items" extra is cast straight to ArrayList<Place>, and the adapter's count later
        // decides whether sharing is offered.
        mAdapter = new PlaceDetailAdapter(getSupportFragmentManager(), (ArrayList<Place>) getIntent().getSerializableExtra("items"));
        setNavTitle(getIntent().getStringExtra("title"));
        mViewPager.setAdapter(mAdapter);
        // Opens on the tapped place; with no "position" extra the pager starts at page 0.
        mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The share button is added only when there is at least one page, so getItemPlace is never
        // asked for a page of an empty pager.
        if (mAdapter.getCount() > 0) {
            showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager position is read at click time, so sharing uses the page visible
                    // now rather than the one opened first.
                    onShare(mAdapter.getItemPlace(mViewPager.getCurrentItem()), mViewPager.getCurrentItem());
                }
            });
        }
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_viewpager;
    }

    /**
     * Layout-bound back handler; it reports RESULT_CANCELED, while the system back key in
     * onBackPressed reports RESULT_OK.
     */
    public void onBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // Overriding finish puts the slide animation on every way out, since onBack and
        // onBackPressed both end here.
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void onShare(final Place item, int position) {
        String[] items;
        // The option array is sized by the favourites flag. With isFav false there are five
        // entries, and index 4 ("Add to Favorite") reaches the default branch. With isFav true
        // only four exist, so the default branch can't be picked.
        if (!DashboardFragmentActivity.isFav) {
            items = new String[5];
            items[4] = mTATranslations.getTranslation("add_favorite", "Add to Favorite").getValue();
        } else
            items = new String[4];

        items[0] = mTATranslations.getTranslation("sms", "SMS").getValue();
        items[1] = mTATranslations.getTranslation("mail", "Mail").getValue();
        items[2] = mTATranslations.getTranslation("menu_fb", "Facebook").getValue();
        items[3] = mTATranslations.getTranslation("menu_tw", "Twitter").getValue();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareKitMessage m;
                // Built for every choice, even when the place has no image; the same string is the
                // disc-cache key that mail and Twitter use to find the downloaded picture.
                String imageUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/location/" + item.getArticleID() + "/" + item.getImage();
                switch (which) {
                    case 0: // SMS
                        try {
                            StringBuilder msgBody = new StringBuilder();
                            msgBody.append(item.getTitle()).append("\n");
                            msgBody.append(item.getAddress()).append("\n");
                            msgBody.append(item.getCityName());
                            // The introduction line is added only when it is non-null and
                            // non-empty, so a place without one ends at the city name.
                            if (item.getIntroduce() != null && item.getIntroduce().length() > 0)
                            {
                                msgBody.append("\n");
                                msgBody.append(item.getIntroduce());

                            }
                            msgBody.append("\n").append(mShareUrl);

                            // An empty smsto: address opens the messaging app with no recipient,
                            // leaving only the body filled in.
                            Uri uri = Uri.parse("smsto:");
                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                            i.putExtra("sms_body", msgBody.toString());
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1: // mail
                        StringBuilder msg = new StringBuilder();
                        // The body is HTML, with the title in bold and lines joined by <br>;
                        // Html.fromHtml below turns it into styled text.
                        msg.append("<b>" + item.getTitle() + "</b>").append("<br>");
                        msg.append(item.getAddress()).append("<br>");
                        msg.append(item.getCityName()).append("<br>");
                        if (item.getIntroduce() != null && item.getIntroduce().length() > 0)
                            msg.append(item.getIntroduce());

                        msg.append("<br/>").append(mShareUrl);
                        final Intent emailIntent = new Intent(
                                android.content.Intent.ACTION_SENDTO);
                        emailIntent.setType("text/html");
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(msg.toString()));
                        if (item.getImage() != null && item.getImage().length() > 0) {
                            File file = ImageLoader.getInstance().getDiscCache().get(imageUrl);
                            File newFile = new File(file.getAbsolutePath() + ".png");
                            if (file.exists()) {
                                file.renameTo(newFile);
                            }
                            if (newFile.exists())
                                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + newFile));
                        }
                        // A chooser lets the user pick the mail app each time.
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                        break;
                    case 2: // fb
                        m = new ShareKitMessage();
                        StringBuilder builder1 = new StringBuilder();
                        builder1.append(item.getTitle()).append("\n");
                        builder1.append(item.getAddress()).append("\n");
                        builder1.append(item.getCityName());
                        if (item.getIntroduce() != null && item.getIntroduce().length() > 0)
                        {
                            builder1.append("\n");
                            builder1.append(item.getIntroduce());

                        }
                        m.setMessage(builder1.toString());
                        if (item.getImage() != null && item.getImage().length() > 0) {
                            // For Facebook the picture is the remote image URL itself, not the
                            // cached file, and the post is sent as a story linked to mShareUrl.
                            m.setPicture(imageUrl);
                        }

                        m.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                        m.setName(item.getTitle());
                        m.setLink(mShareUrl);
                        shareFB(m);

                        break;
                    case 3: // tw
                        final String url = imageUrl;
                        // The share URL is shortened first, and the tweet is built only in
                        // onSuccess, so nothing is shared until the short link comes back.
                        new ShortenUrlTask(PlaceDetailActivity.this, mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
                            @Override
                            public void onSuccess(String longUrl, String shortUrl) {
                                ShareKitMessage message = new ShareKitMessage();
                                String title = item.getTitle();
                                if (item.getImage() != null && item.getImage().length() > 0) {
                                    File file = ImageLoader.getInstance().getDiscCache().get(url);
                                    if (file != null && file.exists()) {
                                        // A tweet becomes a story with a picture only when the
                                        // cached image file is present; otherwise it is sent as a
                                        // plain status.
                                        message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                        message.setPicture(file.getPath());
                                    } else
                                        message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                } else
                                    message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);

                                // room left for the text after the link and its line break
                                int maxLength = (message.getType() == ShareKitMessage.MessageType.NMShareTypeStory) ? 113 : 140;
                                // Subtracts the short link and its line break. For example, a
                                // 22-character link on a status leaves 140 - 23 = 117 characters
                                // for the text.
                                maxLength = maxLength - (shortUrl.length() + 1);

                                StringBuilder builder1 = new StringBuilder();
                                builder1.append(title).append("\n");
                                builder1.append(item.getAddress()).append("\n");
                                builder1.append(item.getCityName());
                                if (item.getIntroduce() != null && item.getIntroduce().length() > 0)
                                {
                                    builder1.append("\n");
                                    builder1.append(item.getIntroduce());
                                }

                                String messageTw = builder1.toString();
                                // With 117 free, text of 117 characters or less gets "\n" plus the
                                // link, at most 140 in all. Longer text is cut to 114 characters
                                // plus "...", which is 117. If 3 or fewer remain, only the link is
                                // sent.
                                if (messageTw.length() <= maxLength && maxLength > 0) {
                                    messageTw = messageTw + "\n" + shortUrl;
                                } else if (maxLength > 3) {
                                    messageTw = messageTw.substring(0, maxLength - 3) + "...\n" + shortUrl;
                                } else {
                                    messageTw = shortUrl;
                                }

                                message.setMessage(messageTw.toString());

                                shareTwitter(message);
                            }
                        }).execute();
                        break;
                    default:
                        //save fav
                        PlacesFavTableAdapter taFav = new PlacesFavTableAdapter(PlaceDetailActivity.this);
                        // Stores the place in the favourites table under the session's app code.
                        taFav.addPlace(item, mSessionManager.getAppCode());
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
