/*
 * Builds one feed post entirely in its constructor. Every text field is read through optString,
 * which turns an absent or JSON-null key into null. The author falls back to the page when "from"
 * is absent, and created_time is parsed into epoch milliseconds. There are no setters, so all
 * values are fixed once the constructor returns.
 */
package com.pribedor.placeapp.objects;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One post of a Facebook page feed, read from the Graph API's JSON (an element of the feed's
 * "data" array). A post without "from" is the page's own, so it takes the page's name and id.
 * A missing text field is null, except the type, which is "" so that the adapter can compare it.
 */
public class FacebookPost {

	/**
	 * Pattern for a time with a numeric zone offset such as +0000; Locale.US keeps the parse
	 * independent of the device language.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	private String id;
	private String fromUserId;
	private String fromUserName;
	private String message;
	private String story;
	private String type;
	private String statusType;
	private String picture;
	private String objectId;
	private String source;
	private String link;
	private String name;
	private String caption;
	private String action;
	/**
	 * Stays 0 when created_time is absent or fails to parse, so callers see the epoch start rather
	 * than an error.
	 */
	private long createdDate;

	public FacebookPost(JSONObject json, String pageName, String pageId) {
		id = optString(json, "id");
		JSONObject from = json.optJSONObject("from");
		if (from != null) {
			fromUserId = optString(from, "id");
			fromUserName = optString(from, "name");
		} else {
			fromUserId = pageId;
			fromUserName = pageName;
		}
		message = optString(json, "message");
		story = optString(json, "story");
		type = json.optString("type", "");
		statusType = optString(json, "status_type");
		picture = optString(json, "picture");
		objectId = optString(json, "object_id");
		source = optString(json, "source");
		link = optString(json, "link");
		name = optString(json, "name");
		caption = optString(json, "caption");
		// The first action's link (the post's own page); the post's link when it has none.
		action = link;
		JSONArray actions = json.optJSONArray("actions");
		if (actions != null && actions.length() > 0) {
			// optJSONObject(0) returns null for a non-object element, and optString then returns
			// null, so such an array leaves action unchanged.
			String actionLink = optString(actions.optJSONObject(0), "link");
			if (actionLink != null)
				action = actionLink;
		}
		String created = optString(json, "created_time");
		if (created != null) {
			try {
				// For example, "2015-03-02T10:20:30+0000" gives 1425291630000: 16496 days since
				// the epoch times 86400 seconds, plus 37230 seconds for the time, then times 1000.
				createdDate = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(created).getTime();
			} catch (ParseException e) {
				// On a bad format the stack trace is printed and createdDate keeps 0; the post is
				// still built.
				e.printStackTrace();
			}
		}
	}

	private static String optString(JSONObject json, String key) {
		// isNull is checked first because org.json's optString turns a JSON null into the text
		// "null". A null object, such as a non-object action entry, also yields null.
		if (json == null || json.isNull(key))
			return null;
		// A non-string value comes back in its text form; for example, the number 123 becomes
		// "123".
		return json.optString(key, null);
	}

	public String getId() {
		return id;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getMessage() {
		return message;
	}

	public String getStory() {
		return story;
	}

	public String getType() {
		return type;
	}

	public String getStatusType() {
		return statusType;
	}

	public String getPicture() {
		return picture;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getSource() {
		return source;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public String getAction() {
		return action;
	}

	public long getCreatedDate() {
		return createdDate;
	}

}
