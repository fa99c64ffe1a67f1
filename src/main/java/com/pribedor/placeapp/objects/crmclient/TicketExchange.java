/*
 * Plain data holder for one reply on a ticket, linked to it by ticketId and filled through the
 * setters after the empty constructor. Nothing is checked: strings may be null and date is 0 until
 * set.
 */
package com.pribedor.placeapp.objects.crmclient;

/**
 * One reply on a client ticket, as the CRM client service sends it and the exchange table keeps it.
 */
public class TicketExchange {

	String id;
	String ticketId;
	/**
	 * Stored as free text; the class gives type values no meaning of its own.
	 */
	String type;
	long date;
	String creator;
	String content;
	String file;

	public TicketExchange() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
