/*
 * Describes one field within a media sequence: its id, name, type, order value, the sequenceId it
 * belongs to and a response string, each with a plain getter and setter.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object MediaField, as the parsers, tables and screens use it.
 */
public class MediaField implements Serializable {

	long id;
	String name;
	long order;
	/**
	 * The response is stored as plain text whatever the type string says; no parsing or checks
	 * happen here.
	 */
	String response;
	long sequenceId;
	String type;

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

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public long getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
