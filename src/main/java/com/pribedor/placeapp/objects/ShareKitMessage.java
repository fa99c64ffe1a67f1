/*
 * Carries the fields of one share request as plain mutable properties, set one by one before the
 * message is handed on; the class itself neither checks nor requires any of them.
 */
package com.pribedor.placeapp.objects;

/**
 * What a screen hands to the Facebook or Twitter share: a status (text only) or a story (text with
 * a link, a title, a caption, a description and a picture, given as a URL or a local file path).
 */
public class ShareKitMessage {

	public enum MessageType {
		NMShareTypeStatus, NMShareTypeStory
	}

	/**
	 * A new message is a status until setType says otherwise, so a caller building a story must
	 * set the type as well as the story fields.
	 */
	private MessageType type = MessageType.NMShareTypeStatus;
	private String message;
	private String link;
	private String name;
	private String caption;
	private String description;
	private String picture;

	/**
	 * Leaves every text field null.
	 */
	public ShareKitMessage() {
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

}
