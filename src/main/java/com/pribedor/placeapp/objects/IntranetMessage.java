package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class IntranetMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private long createdDate;
	private String creatorName;
	private String creatorID;
	private String fileUrl;
	private String destinator;
	private String creatorAvatar;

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

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setDestinator(String destinator) {
		this.destinator = destinator;
	}

	public void setCreatorAvatar(String creatorAvatar) {
		this.creatorAvatar = creatorAvatar;
	}

}
