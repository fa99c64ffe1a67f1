/*
 * Records one pointage for an ovourage: its id, date and status, and the list of OvourageTeam
 * members it concerns.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM object OvouragePointage, as the parsers, tables and screens use it.
 */
public class OvouragePointage implements Serializable {

	long date;
	long id;
	long ovourageId;
	int status;
	/**
	 * The list starts empty and has no setter; getTeamList returns this very list, so members are
	 * added to it in place.
	 */
	List<OvourageTeam> teamList = new ArrayList<>();

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getOvourageId() {
		return ovourageId;
	}

	public void setOvourageId(long ovourageId) {
		this.ovourageId = ovourageId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<OvourageTeam> getTeamList() {
		return teamList;
	}
}
