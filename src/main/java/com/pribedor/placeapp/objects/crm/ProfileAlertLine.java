/*
 * Holds one line of a profile alert: its id, the alert it belongs to, a graphic column id, a
 * second column id to check, a day count and an action string. It has only accessors and does not
 * implement Serializable.
 */
package com.pribedor.placeapp.objects.crm;

/**
 * CLASS DE GESTION DES ProfileAlertLine
 *
 */
public class ProfileAlertLine {

	long id;
	long alertId;
	long graphicColumnId;
	/**
	 * An int with no bounds check; zero and negative values are stored as given.
	 */
	int nbDay;
	String action;
	long graphicColumnIdToCheck;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getAlertId() {
		return alertId;
	}
	public void setAlertId(long alertId) {
		this.alertId = alertId;
	}
	public long getGraphicColumnId() {
		return graphicColumnId;
	}
	public void setGraphicColumnId(long graphicColumnId) {
		this.graphicColumnId = graphicColumnId;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public int getNbDay() {
		return nbDay;
	}
	public void setNbDay(int nbDay) {
		this.nbDay = nbDay;
	}
	public long getGraphicColumnIdToCheck() {
		return graphicColumnIdToCheck;
	}
	public void setGraphicColumnIdToCheck(long graphicColumnIdToCheck) {
		this.graphicColumnIdToCheck = graphicColumnIdToCheck;
	}

}
