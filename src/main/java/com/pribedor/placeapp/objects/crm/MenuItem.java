/*
 * Describes one menu entry: an int id, an int icon resource and a title, plus data set later such
 * as itemId, projectId, order, logo, display type, min and max counts and a notification count.
 * Three constructors build it: an empty one, one with id, icon and title, and one with those plus
 * an itemId.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object MenuItem, as the parsers, tables and screens use it.
 */
public class MenuItem implements Serializable {

	String displayType;
	/**
	 * This field has a getter but no setter, so outside this package it can only be given through
	 * a constructor.
	 */
	int iconRes;
	int id;
	long itemId;
	String logo;
	int nbMax;
	int nbMin;
	int notifyCount;
	long order;
	long projectId;
	String title;

	public MenuItem() {
	}

	public MenuItem(int id, int iconRes, String title) {
		this.id = id;
		this.iconRes = iconRes;
		this.title = title;
	}

	public MenuItem(int id, int iconRes, String title, long itemId) {
		// Delegates to the three-argument constructor, then adds itemId. For example, MenuItem(3,
		// icon, "Home", 42) gives id 3 and itemId 42 and leaves order and projectId at 0.
		this(id, iconRes, title);
		this.itemId = itemId;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getNbMax() {
		return nbMax;
	}

	public void setNbMax(int nbMax) {
		this.nbMax = nbMax;
	}

	public int getNbMin() {
		return nbMin;
	}

	public void setNbMin(int nbMin) {
		this.nbMin = nbMin;
	}

	public int getNotifyCount() {
		return notifyCount;
	}

	public void setNotifyCount(int notifyCount) {
		this.notifyCount = notifyCount;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
