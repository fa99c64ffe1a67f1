package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class GroupDocument implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String creatorID;
	private String name;
	private String fileName;
	private String fileUrl;
	private long createdDate;
	private String description;
	private String creatorName;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

}
