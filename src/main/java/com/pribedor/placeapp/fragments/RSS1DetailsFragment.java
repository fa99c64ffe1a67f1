/*
 * Shows the feed items held in RSS1Fragment.mItems in a swipeable pager and lets the user share
 * the visible item by SMS, mail, Facebook or Twitter. onActivityCreated builds the adapter and
 * opens the page given by the "position" extra that the list screen put in the launching intent.
 * It then puts a share button in the activity's nav bar, and onDestroyView removes it again. The
 * button calls onShare with the current page's item. Each share channel includes mShareUrl, and
 * the Twitter path shortens URLs through ShortenUrlTask before it builds the tweet.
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
import com.pribedor.placeapp.adapters.RSS1ItemDetailAdapter;
import com.pribedor.placeapp.objects.RSS1Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;

public class RSS1DetailsFragment extends BaseFragment {
    /**
     * Looked up in initComponents and must already be set when onActivityCreated reaches
     * setAdapter.
     */
    private ViewPager mPager;
    private RSS1ItemDetailAdapter mAdapter;
    /**
     * Source of the share dialog's option labels and title.
     */
    private TranslationsDataHelper mTATranslations;

    public RSS1DetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter reads the static list filled by RSS1Fragment's load task, so the pages
        // match, in order, the rows of the list that launched this screen.
        mAdapter = new RSS1ItemDetailAdapter(getActivity(), RSS1Fragment.mItems);

        mPager.setAdapter(mAdapter);

        // With no items there is nothing to share, so the page jump and the share button only
        // happen when the pager has pages; a missing position extra means page 0.
        if (mAdapter.getCount() > 0) {
            mPager.setCurrentItem(getActivity().getIntent().getIntExtra("position", 0));
            ConfigsDataHelper mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
            ((BaseActivity) getActivity()).showNavBtnRight(mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current page is read at click time, so the share follows whichever page
                    // the user has swiped to.
                    onShare(mAdapter.getItem(mPager.getCurrentItem()), mPager.getCurrentItem());
                }
            });
        }

    }

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Index order of options (SMS 0, Mail 1, Facebook 2, Twitter 3) must match the switch cases in
     * the click handler below; the position argument is not read here.
     */
    public void onShare(final RSS1Item item, int position) {
        String[] options = {
                mTATranslations.getTranslation("sms", "SMS").getValue(),
                mTATranslations.getTranslation("mail", "Mail").getValue(),
                mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
                mTATranslations.getTranslation("menu_tw", "Twitter").getValue()
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent sendIntent = null;
                StringBuilder stringBuilder = null;
                switch (which) {
                    // SMS puts the title, the link when present and mShareUrl on separate lines
                    // and hands them to the messaging app through an smsto: SENDTO intent; if no
                    // app can take it, the exception is caught and printed.
                    case 0:
                        try {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append(item.getTitle());
                            if (!TextUtils.isEmpty(item.getLink())) {
                                stringBuilder.append("\n");
                                stringBuilder.append(item.getLink());
                            }
                            stringBuilder.append("\n");
                            stringBuilder.append(mShareUrl);
                            Uri uri = Uri.parse("smsto:");
                            sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            sendIntent.putExtra("sms_body", stringBuilder.toString());
                            startActivity(sendIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Mail builds an HTML body (bold title, link, description, share URL,
                    // separated by <br/>), and Html.fromHtml turns it into styled text for the
                    // mail app.
                    case 1:
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("<b>");
                        stringBuilder.append(item.getTitle());
                        stringBuilder.append("</b>");
                        if (!TextUtils.isEmpty(item.getLink())) {
                            stringBuilder.append("<br/>");
                            stringBuilder.append(item.getLink());
                        }
                        if (item.getDescription() != null && item.getDescription().length() > 0) {
                            stringBuilder.append("<br/>");
                            stringBuilder.append(item.getDescription().replaceAll("\n", "</b>"));
                        }
                        stringBuilder.append("<br/>");
                        stringBuilder.append(mShareUrl);
                        sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setType("text/html");
                        sendIntent.setData(Uri.parse("mailto:"));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(stringBuilder.toString()));
                        // The image loader's cached file for the image URL gets a .png suffix by
                        // rename and is attached as EXTRA_STREAM; if the cached file is absent,
                        // only a .png left by an earlier share can be attached.
                        if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                            File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                            final File imageFile = new File(file.getAbsolutePath() + ".png");
                            if (file.exists()) {
                                file.renameTo(imageFile);
                            }
                            if (imageFile.exists()) {
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile));
                            }
                        }
                        startActivity(Intent.createChooser(sendIntent, "Send email..."));
                        break;
                    // Facebook posts a story with the title as message and name, the description
                    // as caption and mShareUrl as description; the link falls back to mShareUrl
                    // when the item has none, and the picture is the remote image URL, not the
                    // cached file.
                    case 2:
                        ShareKitMessage shareKitMessage = new ShareKitMessage();
                        shareKitMessage.setMessage("" + item.getTitle());
                        if(!(item.getImageUrl()== null || item.getImageUrl().length()<=0))
                        shareKitMessage.setPicture(item.getImageUrl());
                        shareKitMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                        shareKitMessage.setName(item.getTitle());
                        shareKitMessage.setCaption(item.getDescription());
                        shareKitMessage.setDescription(mShareUrl);
                        shareKitMessage.setLink(TextUtils.isEmpty(item.getLink()) ? mShareUrl : item.getLink());
                        ((BaseActivity) getActivity()).shareFB(shareKitMessage);
                        break;
                    case 3:
                        // Twitter shortens mShareUrl first; when the item has a link, a nested
                        // task shortens that too, so the tweet then carries two short URLs.
                        new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
                            @Override
                            public void onSuccess(String shorUrl, String htmlShorUrl) {
                                // The shortening finishes asynchronously; if the fragment was
                                // detached in the meantime there is no activity to share through,
                                // so the result is dropped.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (TextUtils.isEmpty(item.getLink())) {
                                    ShareKitMessage shareKitMessage = new ShareKitMessage();
                                    // The tweet becomes a story carrying the cached file's path
                                    // only when an image URL is set and its file is on disk;
                                    // otherwise it is a plain status.
                                    if (item.getImageUrl() == null || item.getImageUrl().length() <= 0) {
                                        shareKitMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                    } else {
                                        File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                                        if (file != null && file.exists()) {
                                            shareKitMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                            shareKitMessage.setPicture(file.getPath());
                                        } else {
                                            shareKitMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                        }
                                    }


                                    // Twitter character limit, lower when a picture is attached
                                    int max_count = shareKitMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113 : 140;
                                    StringBuilder status = new StringBuilder();


                                    // Room left for text after one newline and the short URL, e.g.
                                    // 140 - (22 + 1) = 117 for a 22-character URL.
                                    int count = max_count - (htmlShorUrl.length() + 1);
                                    String message = item.getTitle();
                                    if (item.getDescription() != null) {
                                        message += "\n" + item.getDescription();
                                    }
                                    // With count 117 and a 200-character title plus description,
                                    // the text is cut to 114 characters plus "..." (117), then the
                                    // newline and URL bring it to 140; when count is 3 or less,
                                    // including zero or negative, only the URL is sent.
                                    if (message.length() > count || count <= 0) {
                                        if (count > 3) {
                                            message = message.substring(0, count - 3) + "...";
                                            status.append(message).append("\n").append(htmlShorUrl);
                                        } else {
                                            status.append(htmlShorUrl);
                                        }

                                    } else {
                                        message += "\n" + htmlShorUrl;
                                        status.append(message);
                                    }
                                    shareKitMessage.setMessage(status.toString());
                                    ((BaseActivity) getActivity()).shareTwitter(shareKitMessage);
                                } else {
                                    // Kept under another name because the nested listener's own
                                    // htmlShorUrl parameter, the short form of the item link,
                                    // hides this one.
                                    final String htmlFirstShortUrl = htmlShorUrl;

                                    new ShortenUrlTask(getActivity(), item.getLink(), new ShortenUrlTask.ShortenSuccessListener() {
                                        @Override
                                        public void onSuccess(String shorUrl, String htmlShorUrl) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ShareKitMessage shareKitMessage = new ShareKitMessage();
                                            if (item.getImageUrl() == null || item.getImageUrl().length() <= 0) {
                                                shareKitMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                            } else {
                                                File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                                                if (file != null && file.exists()) {
                                                    shareKitMessage.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                                    shareKitMessage.setPicture(file.getPath());
                                                } else {
                                                    shareKitMessage.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                                }
                                            }


                                            int max_count = shareKitMessage.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113 : 140;
                                            StringBuilder status = new StringBuilder();
                                            // Both short URLs and their newlines come off the
                                            // limit, e.g. 140 - 23 - 23 = 94 with two 22-character
                                            // URLs, leaving 91 characters plus "..." when the text
                                            // is too long.
                                            int count = max_count - (htmlShorUrl.length() + 1) - (htmlFirstShortUrl.length() + 1);
                                            String message = item.getTitle();
                                            if (item.getDescription() != null) {
                                                message += "\n" + item.getDescription();
                                            }
                                            if (message.length() > count || count <= 0) {
                                                if (count > 3) {
                                                    message = message.substring(0, count - 3) + "...";
                                                    // The short item link comes before the shortened
                                                    // mShareUrl in every branch.
                                                    status.append(message).append("\n").append(htmlShorUrl).append("\n").append(htmlFirstShortUrl);
                                                } else {
                                                    status.append(htmlShorUrl).append("\n").append(htmlFirstShortUrl);
                                                }

                                            } else {
                                                message += "\n" + htmlShorUrl + "\n" + htmlFirstShortUrl;
                                                status.append(message);
                                            }

                                            shareKitMessage.setMessage(status.toString());
                                            ((BaseActivity) getActivity()).shareTwitter(shareKitMessage);

                                        }
                                    }).execute();
                                }
                            }
                        }).execute();
                        break;
                }
            }
        });
        builder.create().show();
    }
}
