/*
 * Stand-in for the Twitter kit's tweetui TweetTimelineListAdapter (not served by any registry):
 * the list adapter of a timeline. Built, it asks the Twitter API for the timeline's account
 * (api.twitter.com/1.1/statuses/user_timeline.json, the call the kit makes; answered here by the
 * stand-in server standin.twitter.TwitterServer) off the main thread, and shows each tweet as a
 * plain row: the account's name, screen name and date, then the tweet's text. A timeline that
 * can't be read shows no tweets.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The background thread hands its list to the main thread through the Handler, so tweets is only
 * changed on the main thread. That keeps getCount and the rows in step when notifyDataSetChanged
 * redraws them.
 */
public class TweetTimelineListAdapter extends BaseAdapter {

    private static final String TIMELINE_URL = "https://api.twitter.com/1.1/statuses/user_timeline.json";
    /** The kit asks for this many tweets at a time. */
    private static final int COUNT = 30;

    private final Context context;
    private final UserTimeline timeline;
    private final List<Tweet> tweets = new ArrayList<Tweet>();

    TweetTimelineListAdapter(Context context, UserTimeline timeline) {
        this.context = context;
        this.timeline = timeline;
        load();
    }

    private void load() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tweet> read = new ArrayList<Tweet>();
                try {
                    read.addAll(fetch());
                } catch (Exception e) {
                    Log.w("TweetTimelineListAdapter", "timeline of " + timeline.getScreenName() + " not read", e);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        tweets.addAll(read);
                        notifyDataSetChanged();
                    }
                });
            }
        }, "tweet-timeline").start();
    }

    private List<Tweet> fetch() throws Exception {
        // Only one page of 30 tweets is ever requested, and the request carries no authorization
        // header. The kit instead pages in more tweets as the list scrolls and authenticates its
        // API calls.
        String url = TIMELINE_URL + "?screen_name=" + URLEncoder.encode(timeline.getScreenName(), "UTF-8") + "&count=" + COUNT;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
            List<Tweet> list = new ArrayList<Tweet>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                JSONObject user = o.getJSONObject("user");
                list.add(new Tweet(o.getLong("id"), o.getString("text"), twitterDate.parse(o.getString("created_at")),
                        user.getString("name"), user.getString("screen_name")));
            }
            return list;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Object getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    /**
     * Each row here is just two plain text views, unlike the kit, which draws each tweet in its
     * own tweet view with avatar and media.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            TextView header = new TextView(context);
            header.setTextColor(0xff757575);
            row.addView(header);
            TextView text = new TextView(context);
            text.setTextColor(0xff212121);
            row.addView(text);
        }
        Tweet tweet = tweets.get(position);
        ((TextView) row.getChildAt(0)).setText(tweet.name + " @" + tweet.screenName + " \u00b7 "
                + DateFormat.getDateInstance(DateFormat.MEDIUM).format(tweet.createdAt));
        ((TextView) row.getChildAt(1)).setText(tweet.text);
        return row;
    }

    /** One tweet of the timeline, as a row shows it. */
    static class Tweet {
        final long id;
        final String text;
        final Date createdAt;
        final String name;
        final String screenName;

        Tweet(long id, String text, Date createdAt, String name, String screenName) {
            this.id = id;
            this.text = text;
            this.createdAt = createdAt;
            this.name = name;
            this.screenName = screenName;
        }
    }

    public static class Builder {

        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
