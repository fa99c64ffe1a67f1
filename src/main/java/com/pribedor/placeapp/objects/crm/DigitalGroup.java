/*
 * Keeps a group's ids, name, owner, photo and profile, plus its messages as a list of AdsMessage
 * created with the object, as plain Serializable properties.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM object DigitalGroup, as the parsers, tables and screens use it.
 */
public class DigitalGroup implements Serializable {

	/**
	 * A long that is 0 until setGraphicSynchronizeDate is called.
	 */
	long graphicSynchronizeDate;
	long id;
	List<AdsMessage> messages = new ArrayList<>();
	String name;
	String owner;
	long ownerId;
	String photo;
	String profile;

	public long getGraphicSynchronizeDate() {
		return graphicSynchronizeDate;
	}

	public void setGraphicSynchronizeDate(long graphicSynchronizeDate) {
		this.graphicSynchronizeDate = graphicSynchronizeDate;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns the stored list itself, not a copy, and there is no setter, so messages are added or
	 * cleared through it.
	 */
	public List<AdsMessage> getMessages() {
		return messages;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}
}
