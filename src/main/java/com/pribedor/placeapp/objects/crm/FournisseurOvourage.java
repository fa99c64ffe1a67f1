/*
 * Groups a list of SerializablePair items under an id and a name.
 */
package com.pribedor.placeapp.objects.crm;

import com.pribedor.placeapp.objects.SerializablePair;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM object FournisseurOvourage, as the parsers, tables and screens use it.
 */
public class FournisseurOvourage implements Serializable {

	long id;
	/**
	 * Starts as an empty ArrayList and has no setter; getItems returns this same list, not a copy,
	 * so callers fill and clear it in place.
	 */
	List<SerializablePair> items = new ArrayList<>();
	String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<SerializablePair> getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
