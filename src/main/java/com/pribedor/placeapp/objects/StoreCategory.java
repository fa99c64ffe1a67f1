/*
 * Keeps one store category's id, logo, title, position and owning store id as plain properties;
 * being Serializable, a category can be written to an object stream as one value.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A category of the store.
 */
public class StoreCategory implements Serializable {

	/**
	 * Fixed so the stream id does not change with every edit to the class; change it when a field
	 * change makes older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long ID;
	private String logo;
	private long order;
	private long storeID;
	private String title;

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public long getStoreID() {
		return storeID;
	}

	public void setStoreID(long storeID) {
		this.storeID = storeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
