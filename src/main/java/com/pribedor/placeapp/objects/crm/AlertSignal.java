/*
 * Pairs a long alert id with a column title string; fields are package-private and exposed through
 * plain accessors.
 */
package com.pribedor.placeapp.objects.crm;

public class AlertSignal {
	
	long alertRepId;
	String columnTitle;
	public long getAlertRepId() {
		return alertRepId;
	}
	public void setAlertRepId(long alertRepId) {
		this.alertRepId = alertRepId;
	}
	public String getColumnTitle() {
		return columnTitle;
	}
	public void setColumnTitle(String columnTitle) {
		this.columnTitle = columnTitle;
	}
	

}
