/*
 * Holds one gallery picture as plain fields that are stored and returned as given, with no checks.
 * Numbers read 0 and Strings null until set. Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A picture of the gallery: its file, title, category, place and order.
 */
public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;

	private long articleID;
	/**
	 * An int, while the other ids here are longs.
	 */
	private int catId;
	private String city;
	private String cityCP;
	private long ID;
	/**
	 * Primitive long, so an unset order is 0; any ordering is applied by whoever reads it.
	 */
	private long order;
	private String title;
	private String url;

	public long getArticleID() {
		return articleID;
	}

	public void setArticleID(long articleID) {
		this.articleID = articleID;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCP() {
		return cityCP;
	}

	public void setCityCP(String cityCP) {
		this.cityCP = cityCP;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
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
}
