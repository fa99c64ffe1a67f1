/*
 * Keeps one file record of a store item: the file, its name, its position and the storeItemId it
 * carries, all as plain Serializable properties.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A file attached to a store item.
 */
public class StoreItemFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String file;
	/**
	 * Note the lower-case id and storeItemId here, unlike the ID accessors of StoreItem.
	 */
	private long id;
	private String name;
	private long order;
	private long storeItemId;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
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

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public long getStoreItemId() {
		return storeItemId;
	}

	public void setStoreItemId(long storeItemId) {
		this.storeItemId = storeItemId;
	}
}
