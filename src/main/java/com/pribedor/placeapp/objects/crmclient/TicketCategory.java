/*
 * Id and display name of one ticket category, set through the setters; toString hands the name to
 * whatever list shows the object.
 */
package com.pribedor.placeapp.objects.crmclient;

/**
 * A category a client can file a ticket under.
 */
public class TicketCategory {

	String id;
	String name;

	public TicketCategory() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The category spinner's drop-down list shows a category by its name.
	 */
	@Override
	public String toString() {
		// An unnamed category gives null.
		return name;
	}
}
