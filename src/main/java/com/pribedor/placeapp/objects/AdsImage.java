/*
 * Mutable holder with one getter and setter per field and no logic. Nothing here checks that adsId
 * points to an existing ad or that order values are unique.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One image of a classified ad (Annonceo): the ad it belongs to, its file name, title and order.
 */
public class AdsImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private long adsId;
	private long id;
	private String name;
	/**
	 * Sort position among the ad's images, exactly as the caller supplies it; it stays 0 when
	 * never set.
	 */
	private int order;
	private String title;

	public long getAdsId() {
		return adsId;
	}

	public void setAdsId(long adsId) {
		this.adsId = adsId;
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

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
