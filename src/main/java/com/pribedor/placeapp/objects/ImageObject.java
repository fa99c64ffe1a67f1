/*
 * Both values are fixed in the constructor and have no setters; local tells callers how to load
 * url.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One image to show in the image pager: a local file path (local) or a remote URL.
 */
public class ImageObject implements Serializable {

	private String url;
	private boolean local;

	public ImageObject(String url, boolean local) {
		this.url = url;
		this.local = local;
	}

	public String getUrl() {
		return url;
	}

	public boolean isLocal() {
		return local;
	}

}
