/*
 * Id and title pair; toString returns the title so that adapters calling toString show it, and it
 * returns null when the title was never set.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A category of group documents, or a gallery of group photos: an id and a title.
 */
public class GroupDocumentCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
