/*
 * Holds a planning street and its group id as fields that are stored and returned as given.
 * Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A street of the collection planning and the group it belongs to.
 */
public class PlanningStreet implements Serializable {

	private static final long serialVersionUID = 1L;

	private long groupId;
	private long id;
	private String name;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Returns name unchanged, null included, so list items show the street name.
		return name;
	}
}
