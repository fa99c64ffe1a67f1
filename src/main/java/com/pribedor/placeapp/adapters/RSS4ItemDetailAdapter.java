/*
 * Supplies ViewPager pages, one per RSS4Item, each showing title, date with creator, the item's
 * HTML description in a WebView and an optional comment count. instantiateItem inflates a page,
 * adds it to the pager and returns the view itself as the page key, which isViewFromObject and
 * destroyItem rely on. Taps on the title, the comment count or any link inside the description all
 * start BrowserActivity, passing the target in the "_url" extra and the item title in "_title".
 * Text color and the comment label are loaded once in the constructor.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RSS4ItemDetailAdapter extends PagerAdapter {

    /**
     * Pattern dd/MM/yyyy in the default locale, shared by every page.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    private List<RSS4Item> items;
    /**
     * Held as an Activity, so startActivity can be called on it without FLAG_ACTIVITY_NEW_TASK.
     */
    private Activity context;
    private LayoutInflater inflater;
    private int mTextColor;
    private String mSComment;

    public RSS4ItemDetailAdapter(Activity context, List<RSS4Item> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initConfigs();
        initTranslations();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the inflated view itself as the key object.
        return view == ((View) object);
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    public RSS4Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The container is cast to ViewPager, so this adapter only works when attached to one.
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @SuppressLint("NewApi")
    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final RSS4Item item = getItem(position);
        // Inflated with attachToRoot false; the view is added to the pager explicitly just before
        // it is returned.
        View view = inflater.inflate(R.layout.item_rss4_detail, container, false);
        TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
        WebView wv_decription = (WebView) view.findViewById(R.id.webview);
        TextView creator_tv = (TextView) view.findViewById(R.id.tv_creator);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);

        title_tv.setText(item.getTitle());
        title_tv.setTextColor(mTextColor);
        // Selecting the title lets a marquee ellipsize, if the layout sets one, actually scroll.
        title_tv.setSelected(true);
        creator_tv.setTextColor(mTextColor);
        creator_tv.setText(mDateFormater.format(new Date(item.getPublishDate())) + "|" + item.getCreator());
        // A null or empty description hides the WebView instead of loading an empty page.
        if (item.getDescription() == null || item.getDescription().length() <= 0) {
            wv_decription.setVisibility(View.GONE);
        } else {
            wv_decription.setBackgroundColor(Color.TRANSPARENT);
            WebSettings webSetting = wv_decription.getSettings();
            webSetting.setSupportZoom(false);

            webSetting.setJavaScriptEnabled(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSetting.setBlockNetworkImage(false);
            // Description text renders at 120 percent of normal size.
            webSetting.setTextZoom(120);


            wv_decription.setBackgroundColor(Color.argb(1, 0, 0, 0));
            // Protocol-relative image sources are made absolute
            String html = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">"
                    + "  </head><body>"
                    + item.getDescription().replaceAll("src=\"//", "src=\"http://")
                    + "</body></html>";
            // With a null base URL, relative links and image paths in the description have nothing
            // to resolve against.
            wv_decription.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            // Every navigation the page attempts is intercepted; returning true keeps the WebView
            // on the description and hands the URL to BrowserActivity instead.
            wv_decription.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    RSS4Item item = getItem(position);
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("_url", url);
                    intent.putExtra("_title", item.getTitle());
                    context.startActivity(intent);
                    return true;
                }

            });

        }
        // findViewById yields null when the inflated layout has no tv_comment view, so the comment
        // row is optional.
        if (tv_comment != null) {
            // Only a positive count is shown; for example 3 with the default label reads
            // "Comment(3)", while zero or less hides the view.
            if (item.getSlashComments() > 0) {
                tv_comment.setVisibility(View.VISIBLE);
                tv_comment.setText(mSComment + "(" + item.getSlashComments() + ")");
                tv_comment.setTextColor(mTextColor);
                tv_comment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RSS4Item item = getItem(position);
                        Intent intent = new Intent(context, BrowserActivity.class);
                        // Opens the item's comment feed URL rather than its article link.
                        intent.putExtra("_url", item.getCommentRSS());
                        intent.putExtra("_title", item.getTitle());
                        context.startActivity(intent);
                    }
                });
            } else {
                tv_comment.setVisibility(View.GONE);
            }
        }

        // Tapping the title opens the item's article link.
        title_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RSS4Item item = getItem(position);
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("_url", item.getLink());
                intent.putExtra("_title", item.getTitle());
                context.startActivity(intent);
            }
        });

        ((ViewPager) container).addView(view);
        return view;
    }

    /**
     * Falls back to "Comment" when no translation exists.
     */
    private void initTranslations() {
        TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(context);
        mSComment = dataHelper.getTranslation("comment", "Comment").getValue();
    }

    private void initConfigs() {
        ConfigsDataHelper configsDataHelper = ConfigsDataHelper.getInstance(context);
        String color = configsDataHelper.getConfig("color_text");
        if (color != null) {
            mTextColor = Color.parseColor("#" + color);
        } else {
            mTextColor = context.getResources().getColor(R.color.color_blue);
        }
        configsDataHelper.getConfig("color_nav_text");
    }

}
