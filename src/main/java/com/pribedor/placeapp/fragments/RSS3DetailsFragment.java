/*
 * Shows the feed items loaded by RSS3Fragment in a swipeable pager and lets the user share the
 * visible item by SMS, email, Facebook or Twitter. initComponents builds the pager adapter over
 * the static RSS3Fragment.mItems list and moves to the "position" extra that the list screen put
 * in the launching intent, so the list must have loaded before this screen opens. Both the
 * navigation-bar share button and the adapter's share callback lead to onShare. onShare shows a
 * translated chooser dialog and formats the item differently for each channel. The Twitter path
 * shortens URLs in background tasks and fits the text into a fixed character budget before handing
 * the message to the hosting BaseActivity.
 */
package com.pribedor.placeapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.RSS3ItemDetailAdapter;
import com.pribedor.placeapp.objects.RSS3Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;

public class RSS3DetailsFragment extends BaseFragment implements RSS3ItemDetailAdapter.ShareItemListener {

    /*Private Variables*/

    private ViewPager mPager;

    /*Private Objects*/
    private RSS3ItemDetailAdapter mAdapter;
    /**
     * Looks up the share dialog labels and title; it is set in initComponents, so onShare needs
     * that to have run first.
     */
    private TranslationsDataHelper mTATranslations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment_pager layout supplies the ViewPager with id viewpager that initComponents
        // looks up.
        View view = inflater.inflate(R.layout.fragment_pager,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void addListener() {}

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // The adapter wraps the same list object that RSS3Fragment filled, so page indexes match
        // the list row positions that were clicked.
        mPager.setAdapter(mAdapter = new RSS3ItemDetailAdapter(getActivity(),
                RSS3Fragment.mItems));
        mAdapter.setOnShareItemListener(this);
        // The starting page and the share button are set only when there is at least one item, so
        // an empty list gets no share button.
        if(mAdapter.getCount() > 0) {
            // The position extra comes from the row click in RSS3Fragment and defaults to 0 when
            // it is absent.
            mPager.setCurrentItem(getActivity().getIntent().getIntExtra("position", 0));
            ((BaseActivity) getActivity()).showNavBtnRight(ConfigsDataHelper.getInstance(getActivity()).getConfig("TabLogoShare"), R.drawable.ic_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current page is read at click time, so the button shares the page being
                    // viewed rather than the one first opened.
                    RSS3DetailsFragment.this.onShare(mAdapter.getItem(mPager.getCurrentItem()), mPager.getCurrentItem());
                }
            });
        }
    }

    /**
     * Removes the share button added in initComponents so it does not stay on the activity's bar
     * after this view is gone.
     */
    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onShare(final RSS3Item item, final int position) {
        // The order of these labels fixes the indexes the click handler switches on: 0 is SMS, 1
        // is mail, 2 is Facebook and 3 is Twitter.
        String[] str = {mTATranslations.getTranslation("sms", "SMS").getValue(),
                mTATranslations.getTranslation("mail", "Mail").getValue(),
                mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
                mTATranslations.getTranslation("menu_tw", "Twitter").getValue()
        };

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
        dialog.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            // The SMS body is the title, then the link on its own line when there
                            // is one, then the share URL on the last line.
                            StringBuilder body = new StringBuilder();
                            body.append(item.getTitle());
                            if(!TextUtils.isEmpty(item.getLink())) {
                                body.append("\n");
                                body.append(item.getLink());
                            }
                            body.append("\n");
                            body.append(mShareUrl);

                            // An smsto: URI with no number opens the messaging app with the body
                            // filled in and leaves the recipient to the user.
                            Uri smsUri = Uri.parse("smsto:");
                            Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
                            smsIntent.putExtra("sms_body", body.toString());
                            startActivity(smsIntent);
                        } catch (Exception e) {
                            // A failure to start the SMS app is printed and otherwise ignored, so
                            // the dialog simply closes.
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        // The mail body is built as HTML: a bold title, the link, the description
                        // with newlines turned into <br/>, and then the share URL. Html.fromHtml
                        // below turns this into styled text for EXTRA_TEXT.
                        StringBuilder content = new StringBuilder();
                        content.append("<b>");
                        content.append(item.getTitle());
                        content.append("</b>");
                        if(!TextUtils.isEmpty(item.getLink())) {
                            content.append("<br/>");
                            content.append(item.getLink());
                        }
                        if(item.getDescription() != null && item.getDescription().length() > 0) {
                            content.append("<br/>");
                            content.append(item.getDescription().replaceAll("\n", "<br/>"));
                        }
                        content.append("<br/>");
                        content.append(mShareUrl);

                        Intent i2 = new Intent(Intent.ACTION_SENDTO);
                        i2.setType("text/html");
                        i2.setData(Uri.parse("mailto:"));
                        i2.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content.toString()));
                        if(item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                            // The image is taken from the image loader's disk cache rather than
                            // downloaded again.
                            File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                            // The cached file is renamed with a .png suffix, and the attachment is
                            // added only if the renamed file exists. On a later share the original
                            // name no longer exists, but newFile does, so the same renamed file is
                            // attached again.
                            File newFile = new File(file.getAbsolutePath()+".png");
                            if (file.exists())
                                file.renameTo(newFile);
                            if(newFile.exists())
                                i2.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + newFile));
                        }
                        startActivity(Intent.createChooser(i2, "Send email..."));
                        break;

                    case 2:
                        // A Facebook story uses the title as message and name, the description as
                        // caption and the share URL as description. It links to the item's link,
                        // or to the share URL when the item has none.
                        ShareKitMessage fbMessage = new ShareKitMessage();
                        fbMessage.setMessage("" + item.getTitle());
                        if(item.getImageUrl() != null && item.getImageUrl().length() > 0)
                            fbMessage.setPicture(item.getImageUrl());
                        fbMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                        fbMessage.setName(item.getTitle());
                        fbMessage.setCaption(item.getDescription());
                        fbMessage.setDescription(mShareUrl);
                        fbMessage.setLink(TextUtils.isEmpty(item.getLink()) ? mShareUrl : item.getLink());

                        ((BaseActivity) getActivity()).shareFB(fbMessage);
                        break;

                    case 3:
                        // The share URL is shortened first in a background task. Everything after
                        // this happens in the success callback, so nothing is posted unless
                        // onSuccess is called.
                        new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
                            @Override
                            public void onSuccess(String longUrl, final String shortUrl) {
                                // The fragment may have been detached while the request ran, and
                                // getActivity() below would then be null.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Items without their own link carry only the shortened share URL.
                                // Items with a link go through a second shortening below.
                                if(TextUtils.isEmpty(item.getLink())) {
                                    ShareKitMessage twitterMessage = new ShareKitMessage();
                                    if(item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                                        // A picture is attached only if the image is already in
                                        // the disk cache; otherwise the tweet is sent as a plain
                                        // status.
                                        File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                                        if(file != null && file.exists()) {
                                            twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                            twitterMessage.setPicture(file.getPath());
                                        } else
                                            twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                    } else
                                        twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);

                                    // Tweet length budget, smaller when a picture is attached
                                    int otherTotal = (twitterMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113 : 140);

                                    // The text to fit is the title, plus a newline and the
                                    // description when one exists.
                                    StringBuilder content = new StringBuilder();
                                    String title = item.getTitle();
                                    if (item.getDescription() != null)
                                        title += "\n" + item.getDescription();
                                    content.append(title);
                                    // The text gets otherTotal minus the short URL and its
                                    // newline. With a status budget of 140 and a 20-character
                                    // short URL that leaves 119, so a 150-character title is cut
                                    // to 116 characters plus "...\n" and the URL, exactly 140.
                                    // When 3 or fewer characters are left, only the URL is sent.
                                    if (title.length() > otherTotal - (shortUrl.length() + 1) || otherTotal - (shortUrl.length() + 1) <= 0) {
                                        if(otherTotal - (shortUrl.length() + 1) > 3)
                                            content = new StringBuilder(title.substring(0, otherTotal - (shortUrl.length() + 1) - 3) + "...\n" + shortUrl);
                                        else content = new StringBuilder(shortUrl);
                                    }
                                    else {
                                        content.append("\n");
                                        content.append(shortUrl);
                                    }

                                    twitterMessage.setMessage(content.toString());
                                    ((BaseActivity) getActivity()).shareTwitter(twitterMessage);
                                } else {
                                    // This holds the share URL's short form for the second
                                    // callback, which appends it as the last line.
                                    final String tempShortUrl = shortUrl;
                                    // This second background task shortens the item's own link.
                                    // The tweet is sent only from its callback, after both short
                                    // URLs are known.
                                    new ShortenUrlTask(getActivity(), item.getLink(), new ShortenUrlTask.ShortenSuccessListener() {
                                        @Override
                                        public void onSuccess(String longUrl, String shortUrl2) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ShareKitMessage twitterMessage = new ShareKitMessage();
                                            if(item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                                                File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                                                if(file != null && file.exists()) {
                                                    twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                                    twitterMessage.setPicture(file.getPath());
                                                } else
                                                    twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                            } else
                                                twitterMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);

                                            // The same budget as the single-URL case applies: 113
                                            // with a picture and 140 without.
                                            int otherTotal = (twitterMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113 : 140);

                                            StringBuilder content = new StringBuilder();
                                            String title = item.getTitle();
                                            if (item.getDescription() != null)
                                                title += "\n" + item.getDescription();
                                            content.append(title);
                                            // The room for text now subtracts both URLs and both
                                            // newlines. With 140 and two 20-character URLs that is
                                            // 98, so a longer title is cut to 95 characters plus
                                            // "...\n", then the link URL (119), and then the share
                                            // URL line makes 140.
                                            if (title.length() > otherTotal - (shortUrl2.length() + 1) - (tempShortUrl.length() + 1) || otherTotal - (shortUrl2.length() + 1) - (tempShortUrl.length() + 1) <= 0) {
                                                if(otherTotal - (shortUrl2.length() + 1) - (tempShortUrl.length() + 1) > 3)
                                                    content = new StringBuilder(title.substring(0, otherTotal - (shortUrl2.length() + 1) - (tempShortUrl.length() + 1) - 3) + "...\n" + shortUrl2);
                                                else content = new StringBuilder(shortUrl2);
                                            }
                                            else {
                                                content.append("\n");
                                                content.append(shortUrl2);
                                            }

                                            // The share URL is appended in every branch, even when
                                            // the title was dropped and only the link URL remains.
                                            content.append("\n");
                                            content.append(tempShortUrl);

                                            twitterMessage.setMessage(content.toString());
                                            ((BaseActivity) getActivity()).shareTwitter(twitterMessage);
                                        }
                                    }).execute();

                                }
                            }
                        }).execute();
                        break;

                    default:
                        break;
                }
            }
        });
        // The dialog is shown on each call, and nothing is shared until the user picks an entry.
        dialog.create().show();
    }
}
