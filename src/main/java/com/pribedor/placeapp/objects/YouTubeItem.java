/*
 * Parses one search-result entry given as JSON into a flat object holding the video id, publish
 * time, channel and text fields, and the medium thumbnail with its size. The only logic sits in
 * the constructor; the rest are plain accessors. A class-wide date formatter turns the publish
 * timestamp into epoch milliseconds.
 */
package com.pribedor.placeapp.objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeItem {

    /**
     * Shared static SimpleDateFormat is not thread-safe, so concurrent parsing can corrupt
     * results. The 'Z' is matched literally, so the zone is set to UTC explicitly.
     */
    private static final SimpleDateFormat DATE_FORMATER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        DATE_FORMATER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String id;
    private String title;
    private String channelTitle;
    private String description;
    private String channelId;
    private String thumbnails;
    private int thumnailsWidth;
    private int thumnailsHeight;
    private long createdDate;

    /**
     * Missing keys raise JSONException from getJSONObject, getString or getInt and abort
     * construction. A badly formed publishedAt only prints a stack trace and leaves createdDate at
     * 0, while the remaining fields are still read.
     */
    public YouTubeItem(JSONObject jsonObject) throws JSONException {
        // The video id is nested one level down under id.videoId rather than held directly in the
        // entry.
        this.id = jsonObject.getJSONObject("id").getString("videoId");
        JSONObject snippet = jsonObject.getJSONObject("snippet");
        try {

            // The pattern demands exactly three fractional-second digits, so a timestamp ending in
            // ":00Z" instead of ":00.000Z" throws ParseException and takes the catch path.
            this.createdDate = DATE_FORMATER.parse(snippet.getString("publishedAt")).getTime();
        }catch (ParseException e) {
            e.printStackTrace();
        }
        this.channelId = snippet.getString("channelId");
        this.title = snippet.getString("title");
        this.channelTitle = snippet.getString("channelTitle");
        this.description = snippet.getString("description");
        // Only the medium size is read; other thumbnail sizes in the same object are ignored.
        JSONObject thumnails = snippet.getJSONObject("thumbnails").getJSONObject("medium");
        this.thumbnails = thumnails.getString("url");
        this.thumnailsWidth = thumnails.getInt("width");
        this.thumnailsHeight = thumnails.getInt("height");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getThumnailsWidth() {
        return thumnailsWidth;
    }

    public void setThumnailsWidth(int thumnailsWidth) {
        this.thumnailsWidth = thumnailsWidth;
    }

    public int getThumnailsHeight() {
        return thumnailsHeight;
    }

    public void setThumnailsHeight(int thumnailsHeight) {
        this.thumnailsHeight = thumnailsHeight;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

}
