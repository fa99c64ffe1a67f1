package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class GroupDocumentComment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private long createdDate;
	private String creatorName;
	private String fileName;
	private String fileUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

}
