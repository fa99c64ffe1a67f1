/*
 * Describes one column configuration: its ids, name, order and display name, flags for how the
 * column is used (title, list, card, trigger, alert, filter and limit roles), and an optional link
 * to another column. It holds no logic; callers set and read each field through plain accessors.
 * The link to another column is kept both as an id and as an object of the same type.
 */
package com.pribedor.placeapp.objects.crm;

public class DRConfigObject {

	long columnId;
	long refId;
	String columnName;
	long columnOrder;
	boolean isPercent;
	boolean isField;
	String displayName;
	boolean isTitle;
	boolean isList;
	boolean isCard;
	boolean isTrigger;
	boolean isAlert;
	boolean isFilter;
	
	/**
	 * refColumnId and refColumn are set separately and neither setter touches the other, so code
	 * that fills one must also set the other to keep them matching.
	 */
	long refColumnId;
	/**
	 * Holds a reference to another instance, so columns can point at each other; getRefColumn
	 * returns null until setRefColumn is called.
	 */
	DRConfigObject refColumn;
	
	boolean isLimitInf;
	boolean isLimitSup;
	
	public long getColumnId() {
		return columnId;
	}
	public void setColumnId(long columnId) {
		this.columnId = columnId;
	}
	public long getRefId() {
		return refId;
	}
	public void setRefId(long refId) {
		this.refId = refId;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public long getColumnOrder() {
		return columnOrder;
	}
	public void setColumnOrder(long columnOrder) {
		this.columnOrder = columnOrder;
	}
	public boolean isTitle() {
		return isTitle;
	}
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
	public boolean isList() {
		return isList;
	}
	public void setList(boolean isList) {
		this.isList = isList;
	}
	public boolean isCard() {
		return isCard;
	}
	public void setCard(boolean isCard) {
		this.isCard = isCard;
	}
	public boolean isField() {
		return isField;
	}
	public void setField(boolean isField) {
		this.isField = isField;
	}
	public boolean isPercent() {
		return isPercent;
	}
	public void setPercent(boolean isPercent) {
		this.isPercent = isPercent;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public boolean isTrigger() {
		return isTrigger;
	}
	public void setTrigger(boolean isTrigger) {
		this.isTrigger = isTrigger;
	}
	public boolean isAlert() {
		return isAlert;
	}
	public void setAlert(boolean isAlert) {
		this.isAlert = isAlert;
	}
	public boolean isFilter() {
		return isFilter;
	}
	public void setFilter(boolean isFilter) {
		this.isFilter = isFilter;
	}
	public long getRefColumnId() {
		return refColumnId;
	}
	public void setRefColumnId(long refColumnId) {
		this.refColumnId = refColumnId;
	}
	public DRConfigObject getRefColumn() {
		return refColumn;
	}
	public void setRefColumn(DRConfigObject refColumn) {
		this.refColumn = refColumn;
	}
	public boolean isLimitInf() {
		return isLimitInf;
	}
	public void setLimitInf(boolean isLimitInf) {
		this.isLimitInf = isLimitInf;
	}
	public boolean isLimitSup() {
		return isLimitSup;
	}
	public void setLimitSup(boolean isLimitSup) {
		this.isLimitSup = isLimitSup;
	}
	
	
	
}
