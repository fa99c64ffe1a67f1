/*
 * Serializable record filled through setters. groupID and profileType have getters but no setters,
 * and no method here assigns them.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One document of an intranet group, as the group document service returns it. The created
 * date is epoch milliseconds. groupID and profileType are not in that reply: they stay null, and the
 * detail screens then fall back to the open group.
 */
public class GroupDocument implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Text id as the service gives it; this class never parses it.
	 */
	private String id;
	private String creatorID;
	private String name;
	private String fileName;
	private String fileUrl;
	/**
	 * Reads 0 until set, which is the epoch start rather than a missing date.
	 */
	private long createdDate;
	private String description;
	private String creatorName;
	/**
	 * No setter or constructor writes this field, so getGroupID returns null on any instance
	 * filled through this class's methods. profileType behaves the same way.
	 */
	private String groupID;
	private String profileType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatorID() {
		return creatorID;
	}

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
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

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getProfileType() {
		return profileType;
	}
}
