/*
 * Plain serializable record with one getter and setter per field and no validation. Every String
 * may be null, and the numeric and boolean fields read 0 and false until a parser or form sets
 * them. Nothing here ties the contact fields to showContact; callers decide whether to display
 * them.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A classified ad (Annonceo): its text, price, media files, contact and creation date (epoch
 * milliseconds).
 */
public class AdsItem implements Serializable {

	/**
	 * A fixed version, so stored instances stay readable while the fields keep compatible types;
	 * changing a field's type calls for a new value here.
	 */
	private static final long serialVersionUID = 1L;

	private String creatorName;
	/**
	 * Reads 0 when never set, which formats as the epoch start rather than marking a missing date.
	 */
	private long dateCreated;
	private String description;
	private String emailContact;
	private String file;
	private long id;
	private String image;
	private String nameContact;
	/**
	 * Kept as text, so it is shown exactly as given and is never parsed or checked as a number
	 * here.
	 */
	private String price;
	/**
	 * False by default, so contact details count as hidden unless a setter call turns this on.
	 */
	private boolean showContact;
	private String sound;
	private String telContact;
	private String title;
	private String type;
	private String video;

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmailContact() {
		return emailContact;
	}

	public void setEmailContact(String emailContact) {
		this.emailContact = emailContact;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNameContact() {
		return nameContact;
	}

	public void setNameContact(String nameContact) {
		this.nameContact = nameContact;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isShowContact() {
		return showContact;
	}

	public void setShowContact(boolean showContact) {
		this.showContact = showContact;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getTelContact() {
		return telContact;
	}

	public void setTelContact(String telContact) {
		this.telContact = telContact;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
