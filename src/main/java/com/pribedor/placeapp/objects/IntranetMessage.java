/*
 * Carries one message as independent, unchecked fields: each setter stores its value as given and
 * each getter returns it. Strings stay null until set, and createdDate reads 0. Instances are
 * Serializable and can be passed whole.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * An intranet message, direct or posted in a group, or a reply to one. The created date is epoch
 * milliseconds; fileUrl holds the attachment, if any.
 */
public class IntranetMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	/**
	 * Epoch milliseconds, so it converts straight to java.util.Date; 0 until set.
	 */
	private long createdDate;
	private String creatorName;
	private String creatorID;
	/**
	 * Stays null unless an attachment was set, so readers must check it before use.
	 */
	private String fileUrl;
	private String destinator;
	private String creatorAvatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorID() {
		return creatorID;
	}

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getDestinator() {
		return destinator;
	}

	public void setDestinator(String destinator) {
		this.destinator = destinator;
	}

	public String getCreatorAvatar() {
		return creatorAvatar;
	}

	public void setCreatorAvatar(String creatorAvatar) {
		this.creatorAvatar = creatorAvatar;
	}
}
