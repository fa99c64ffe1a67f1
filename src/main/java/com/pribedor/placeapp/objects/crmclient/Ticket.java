/*
 * Plain data holder for one ticket of a client project, filled through the setters after the empty
 * constructor, with its replies held as TicketExchange objects in one list. The setters store what
 * they get without checks: strings may be null, the two dates and status read 0, and blouquant
 * reads false until set.
 */
package com.pribedor.placeapp.objects.crmclient;

import java.util.ArrayList;

/**
 * A client project's ticket with its exchanges, as the CRM client service sends it and the ticket table keeps it.
 */
public class Ticket {

	String id;
	String projectId;
	String categoryName;
	long date;
	boolean blouquant;
	String title;
	String description;
	/**
	 * Stays 0 until setCloseDate is called; the class itself does not tie it to status.
	 */
	long closeDate;
	String code;
	/**
	 * The code gives status values no names; any int is stored as given.
	 */
	int status;
	String file;
	String file1;
	/**
	 * Null until setTicketExchanges is called; the getter hands back this same list, so adding to
	 * it changes the ticket.
	 */
	ArrayList<TicketExchange> ticketExchanges;

	public Ticket() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isBlouquant() {
		return blouquant;
	}

	public void setBlouquant(boolean blouquant) {
		this.blouquant = blouquant;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(long closeDate) {
		this.closeDate = closeDate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFile1() {
		return file1;
	}

	public void setFile1(String file1) {
		this.file1 = file1;
	}

	public ArrayList<TicketExchange> getTicketExchanges() {
		return ticketExchanges;
	}

	public void setTicketExchanges(ArrayList<TicketExchange> ticketExchanges) {
		this.ticketExchanges = ticketExchanges;
	}
}
