package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class GroupDocumentCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
