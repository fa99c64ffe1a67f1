package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class GroupPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String creatorId;
	private String name;
	private String photoUrl;
	private long photoDate;
	private String photoDesc;
	private String creatorName;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setPhotoDate(long photoDate) {
		this.photoDate = photoDate;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

}
