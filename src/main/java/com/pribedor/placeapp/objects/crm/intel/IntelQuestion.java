/*
 * Mutable Serializable question with an id, title, version, a unique flag, an order and a list of
 * IntelResponse entries that starts empty.
 */
package com.pribedor.placeapp.objects.crm.intel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM object IntelQuestion, as the parsers, tables and screens use it.
 */
public class IntelQuestion implements Serializable {

	long id;
	/**
	 * There is no setter, so callers add responses to the list that getResponses returns, which is
	 * the object's own list.
	 */
	List<IntelResponse> responses = new ArrayList<>();
	String title;
	/**
	 * version is a long set from outside; nothing here changes it when the title or responses
	 * change.
	 */
	long version;
	boolean unique;
	long order;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<IntelResponse> getResponses() {
		return responses;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public void setOrder(long order) {
		this.order = order;
	}
}
