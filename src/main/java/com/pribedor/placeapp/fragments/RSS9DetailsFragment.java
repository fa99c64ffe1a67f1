/*
 * Shows a swipeable pager of RSS2Item details and offers to share the visible item by SMS, email,
 * Facebook or Twitter. The host must call setItems (and optionally setCurrentPosition) before the
 * view is built, because initComponents creates the RSS9ItemDetailAdapter from mItems. When there
 * is at least one item, a share button is placed in the activity's right navigation slot, and it
 * calls onShare with the item on the current page. onShare builds a translated four-entry dialog,
 * and each choice turns the item plus mShareUrl into that channel's message. The Twitter path
 * shortens URLs asynchronously and trims the text to a character budget.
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
import com.pribedor.placeapp.adapters.RSS9ItemDetailAdapter;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.List;

public class RSS9DetailsFragment extends BaseFragment {

    private ViewPager mPager;
    private List<RSS2Item> mItems;
    private RSS9ItemDetailAdapter mAdapter;
    private TranslationsDataHelper mTATranslations;
    /**
     * Page index requested by the host; initComponents applies it before the adapter is set.
     */
    private int position;

    public void setCurrentPosition(int position) {
        this.position = position;
    }

    public RSS9DetailsFragment() {
    }


    /**
     * Held by reference and passed straight to the adapter, so it must be assigned before
     * initComponents.
     */
    public void setItems(List<RSS2Item> items) {
        this.mItems = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mAdapter = new RSS9ItemDetailAdapter(getActivity(), mItems);
        mPager.setCurrentItem(position);
        mPager.setAdapter(mAdapter);

        // With items present, the shown page is the host intent's "position" extra, defaulting to
        // 0. The share button label comes from the TabLogoShare config.
        if (mAdapter.getCount() > 0) {
            mPager.setCurrentItem(getActivity().getIntent().getIntExtra("position", 0));
            ((BaseActivity) getActivity()).showNavBtnRight(ConfigsDataHelper.getInstance(getActivity()).getConfig("TabLogoShare"), R.drawable.ic_share,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(final View view) {
                            onShare(mAdapter.getItem(mPager
                                    .getCurrentItem()), mPager.getCurrentItem());

                        }
                    });
        }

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
     * pos is accepted but not read; the item alone drives every branch.
     */
    public void onShare(final RSS2Item item, final int pos) {
        // The order of these entries fixes the dialog index: 0 SMS, 1 mail, 2 Facebook, 3 Twitter,
        // matching the switch below.
        final String[] menu = new String[]{
                mTATranslations.getTranslation("sms", "SMS").getValue(),
                mTATranslations.getTranslation("mail", "Mail").getValue(),
                mTATranslations.getTranslation("menu_fb", "Facebook").getValue(),
                mTATranslations.getTranslation("menu_tw", "Twitter").getValue()};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTATranslations.getTranslation("share_with ", "Partager avec").getValue());
        builder.setItems(menu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                switch (position) {
                    case 0: {
                        try {
                            StringBuilder builder = new StringBuilder();
                            // smsto
                            builder.append(item.getTitle());
                            // Body lines are title, then the link if non-empty, then mShareUrl.
                            // For example, a title "News" with link L gives "News\nL\n" followed
                            // by the share URL.
                            if (!TextUtils.isEmpty(item.getLink())) {
                                builder.append("\n");
                                builder.append(item.getLink());
                            }
                            builder.append("\n");
                            builder.append(mShareUrl);
                            // An empty smsto: URI lets the user pick the recipient. Failures such
                            // as no app handling the intent are only logged.
                            Uri uri = Uri.parse("smsto:");
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                                    uri);
                            smsIntent.putExtra("sms_body", builder.toString());
                            startActivity(smsIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 1: {
                        StringBuilder builder = new StringBuilder();
                        builder.append("<b>");
                        builder.append(item.getTitle());
                        builder.append("</b>");
                        if (!TextUtils.isEmpty(item.getLink())) {
                            builder.append("<br/>");
                            builder.append(item.getLink());
                        }
                        // The description is added only when non-null and non-empty; the whole
                        // body is then converted from HTML markup with Html.fromHtml.
                        if (item.getDescription() != null && item.getDescription().length() > 0) {
                            builder.append("<br/>");
                            builder.append(item.getDescription().replaceAll("\n", "</b>"));
                        }
                        builder.append("<br/>");
                        builder.append(mShareUrl);
                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setType("text/html");
                        i.setData(Uri.parse("mailto:"));
                        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(builder.toString()));
                        if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                            File origin = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                            File target = new File(origin.getAbsolutePath() + ".png");
                            if (origin.exists()) {
                                origin.renameTo(target);
                            }
                            if (target.exists()) {
                                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + target));
                            }
                        }
                        startActivity(Intent.createChooser(i, "Send email..."));
                        break;
                    }
                    // For Facebook the picture is the remote image URL, not the cached file, and
                    // the link falls back to mShareUrl when the item has no link.
                    case 2: {
                        ShareKitMessage message = new ShareKitMessage();
                        message.setMessage("" + item.getTitle());
                        if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                            message.setPicture(item.getImageUrl());
                        }
                        message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                        message.setName(item.getTitle());
                        message.setCaption(item.getDescription());
                        message.setDescription(mShareUrl);
                        message.setLink(TextUtils.isEmpty(item.getLink()) ? mShareUrl : item.getLink());
                        ((BaseActivity) getActivity()).shareFB(message);
                        break;
                    }
                    case 3: {
                        // mShareUrl is shortened first. If the item has a link, that link is
                        // shortened in a nested task, so the tweet is posted only after both
                        // callbacks return.
                        new ShortenUrlTask(getActivity(), mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
                            @Override
                            public void onSuccess(String longUrl, String shortUrl) {
                                // The callback can arrive after the fragment has detached; a null
                                // activity abandons the share.
                                if (getActivity() == null) {
                                    return;
                                }
                                // With no item link, the tweet carries only the shortened share
                                // URL.
                                if (TextUtils.isEmpty(item.getLink())) {
                                    ShareKitMessage message = new ShareKitMessage();
                                    if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                                        File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                                        if (file != null && file.exists()) {
                                            message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                            message.setPicture(file.getPath());
                                        } else {
                                            message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                        }
                                    } else {
                                        message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                    }
                                    // The budget is 113 characters when a cached picture is
                                    // attached and 140 otherwise, minus the short URL and its
                                    // newline.
                                    int max = message.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113 : 140;
                                    max = max - (shortUrl.length() + 1);
                                    String text = item.getTitle();
                                    if (item.getDescription() != null) {
                                        text += "\n" + item.getDescription();
                                    }
                                    // Worked example: a status post with a 20-character short URL
                                    // gives max = 140 - 21 = 119. A 150-character text is cut to
                                    // its first 116 characters plus "...\n" and the URL, which is
                                    // 116 + 4 + 20 = 140 characters.
                                    if (text.length() <= max && max > 0) {
                                        text = text + "\n" + shortUrl;
                                    } else {
                                        // If the URL leaves three or fewer characters, the text is
                                        // dropped and only the URL is posted.
                                        if (max > 3) {
                                            text = text.substring(0, max - 3) + "...\n" + shortUrl;
                                        } else {
                                            text = shortUrl;
                                        }
                                    }
                                    message.setMessage(text.toString());
                                    ((BaseActivity) getActivity()).shareTwitter(message);
                                } else {
                                    // In the nested callback, shortUrl is the shortened item link
                                    // and longUrl0 holds the shortened share URL from the outer
                                    // call.
                                    final String longUrl0 = shortUrl;
                                    new ShortenUrlTask(getActivity(), item.getLink(), new ShortenUrlTask.ShortenSuccessListener() {
                                        @Override
                                        public void onSuccess(String longUrl, String shortUrl) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ShareKitMessage message = new ShareKitMessage();
                                            if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                                                File file = ImageLoader.getInstance().getDiscCache().get(item.getImageUrl());
                                                if (file != null && file.exists()) {
                                                    message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                                    message.setPicture(file.getPath());
                                                } else {
                                                    message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                                }
                                            } else {
                                                message.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                            }
                                            int max = message.getType() == ShareKitMessage.MessageType.NMShareTypeStory ? 113 : 140;
                                            // Both URLs and their newlines come out of the budget.
                                            // For example, a story with two 20-character URLs
                                            // leaves 113 - 21 - 21 = 71 characters for the title
                                            // and description.
                                            max = max - (shortUrl.length() + 1);
                                            max = max - (longUrl0.length() + 1);
                                            String text = item.getTitle();
                                            if (item.getDescription() != null) {
                                                text += "\n" + item.getDescription();
                                            }
                                            // The item link's short URL is written first, then the
                                            // share URL, each on its own line after the possibly
                                            // truncated text.
                                            if (text.length() <= max && max > 0) {
                                                text = text + "\n" + shortUrl + "\n" + longUrl0;
                                            } else {
                                                if (max > 3) {
                                                    text = text.substring(0, max - 3) + "...\n" + shortUrl + "\n" + longUrl0;
                                                } else {
                                                    text = shortUrl + "\n" + longUrl0;
                                                }
                                            }
                                            message.setMessage(text.toString());
                                            ((BaseActivity) getActivity()).shareTwitter(message);
                                        }
                                    }).execute();

                                }
                            }
                        }).execute();
                        break;
                    }
                }
            }

        });
        builder.create().show();
    }
}
