/*
 * Keeps a video's ids, file, thumbnail and title, plus a local path that stays null until
 * setLocalPath is called, as plain Serializable properties.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A video: its file, thumbnail, title, place and, once downloaded, its local path.
 */
public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * articleID is an int while ID is a long, so values beyond the int range fit only in ID.
	 */
	private int articleID;
	private long ID;
	/**
	 * Starts null; only setLocalPath changes it.
	 */
	private String localPath;
	private String thumbnail;
	private String title;
	private String video;

	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
