/*
 * Holds one blog feed item as plain fields that are stored and returned as given. The one
 * exception is categories, which grows through addCategory instead of a setter. Strings stay null
 * and the numbers read 0 until set. Instances are Serializable, and the category list is
 * serialized with them.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item of an RSS feed of the fourth kind (a blog feed): author, comments, categories and its
 * publication date (epoch milliseconds).
 */
public class RSS4Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentRSS;
	private String comments;
	private String creator;
	private String description;
	private String guid;
	private String imageUrl;
	private String link;
	private long publishDate;
	/**
	 * An int count, kept apart from the comments String; 0 until set.
	 */
	private int slashComments;
	private String title;
	/**
	 * Created empty with each object, so addCategory never meets null. Categories keep call order,
	 * and duplicates are kept.
	 */
	private ArrayList<String> categories = new ArrayList<String>();

	public String getCommentRSS() {
		return commentRSS;
	}

	public void setCommentRSS(String commentRSS) {
		this.commentRSS = commentRSS;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public int getSlashComments() {
		return slashComments;
	}

	public void setSlashComments(int slashComments) {
		this.slashComments = slashComments;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addCategory(String category) {
		// Appends as given; ArrayList accepts null, so a null category is stored too.
		categories.add(category);
	}
}
