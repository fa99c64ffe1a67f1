/*
 * Keeps one store item's fields as plain properties and carries its linked items as a list of
 * further StoreItem objects. The list is created with the item and has no setter, so callers fill
 * it through getLinkedItems. Serializing an item writes its linked items too, and each of their
 * linked items in turn.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item of the store: its price, VAT and shipping fee, its media and the items linked to it (read
 * from the linked-items table when its detail is shown).
 */
public class StoreItem implements Serializable {

	/**
	 * Declared so the serialized form keeps the same id while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String description;
	private String file;
	private long ID;
	private String inventory;
	private String logo;
	private long order;
	/**
	 * Price, shipFeed and vat are doubles, so sums of them can carry binary rounding, e.g. 0.1 +
	 * 0.2 gives 0.30000000000000004.
	 */
	private double price;
	private double shipFeed;
	private String sound;
	private long storeID;
	private long subCategoryID;
	private String title;
	private String url;
	private double vat;
	private String video;
	/**
	 * Never null from construction; it starts empty.
	 */
	private ArrayList<StoreItem> linkedItems = new ArrayList<StoreItem>();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getShipFeed() {
		return shipFeed;
	}

	public void setShipFeed(double shipFeed) {
		this.shipFeed = shipFeed;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public long getStoreID() {
		return storeID;
	}

	public void setStoreID(long storeID) {
		this.storeID = storeID;
	}

	public long getSubCategoryID() {
		return subCategoryID;
	}

	public void setSubCategoryID(long subCategoryID) {
		this.subCategoryID = subCategoryID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getVat() {
		return vat;
	}

	public void setVat(double vat) {
		this.vat = vat;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it or clearing it changes this
	 * item.
	 */
	public ArrayList<StoreItem> getLinkedItems() {
		return linkedItems;
	}
}
