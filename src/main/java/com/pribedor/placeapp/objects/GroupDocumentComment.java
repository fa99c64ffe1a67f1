/*
 * Mutable comment record filled field by field. Callers must test fileUrl for an empty string as
 * well as for null before treating the comment as having an attachment.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A comment on a group document or photo. The created date is epoch milliseconds; fileUrl is
 * empty or null when the comment has no attachment.
 */
public class GroupDocumentComment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	/**
	 * Reads 0 until set, which is the epoch start rather than a marker for an unknown date.
	 */
	private long createdDate;
	private String creatorName;
	private String fileName;
	/**
	 * Both null and "" mean no attachment, so a check must cover both cases.
	 */
	private String fileUrl;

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

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
