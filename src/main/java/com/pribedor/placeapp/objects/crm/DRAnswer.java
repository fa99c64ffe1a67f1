/*
 * Holds one answer value for a named column, with its display name, default value, a percent and a
 * trigger flag, plus ids linking it to a saved form and to questions. The empty constructor leaves
 * every field at its default. The other constructor fills only the column and value fields.
 */
package com.pribedor.placeapp.objects.crm;

public class DRAnswer {
	
	String columnName;
	String columnDisplayName;
	long refId;
	String value;
	String defaultValue;
	double percent;
	boolean isTrigger;
	
	long savedFormId;
	long questId;
	long responseQuestId;
	public DRAnswer() {
		super();
	}
	/**
	 * Takes percent as an int and widens it to the double field, so 50 is stored as 50.0. The
	 * refId field and the three link ids stay 0.
	 */
	public DRAnswer(String columnName, String columnDisplayName, String value, String defaultValue,
			int percent) {
		super();
		this.columnName = columnName;
		this.columnDisplayName = columnDisplayName;
		this.value = value;
		this.defaultValue = defaultValue;
		this.percent = percent;
		// Sets the already-default false explicitly; afterwards isTrigger changes only through
		// setTrigger.
		this.isTrigger = false;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public double getPercent() {
		return percent;
	}
	public void setPercent(double percent) {
		this.percent = percent;
	}
	public boolean isTrigger() {
		return isTrigger;
	}
	public void setTrigger(boolean isTrigger) {
		this.isTrigger = isTrigger;
	}
	public long getRefId() {
		return refId;
	}
	public void setRefId(long refId) {
		this.refId = refId;
	}
	public String getColumnDisplayName() {
		return columnDisplayName;
	}
	public void setColumnDisplayName(String columnDisplayName) {
		this.columnDisplayName = columnDisplayName;
	}
	public long getSavedFormId() {
		return savedFormId;
	}
	public void setSavedFormId(long savedFormId) {
		this.savedFormId = savedFormId;
	}
	public long getQuestId() {
		return questId;
	}
	public void setQuestId(long questId) {
		this.questId = questId;
	}
	public long getResponseQuestId() {
		return responseQuestId;
	}
	public void setResponseQuestId(long responseQuestId) {
		this.responseQuestId = responseQuestId;
	}
	

}
