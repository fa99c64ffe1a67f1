/*
 * Holds one loyalty program as plain, independent fields: setters store values as given and
 * getters return them, with no checks. Numeric fields read 0 and Strings null until set. Instances
 * are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A loyalty program: its type, label, slices, condition and expiry.
 */
public class LoyaltyProgram implements Serializable {

	private static final long serialVersionUID = 1L;

	private long appID;
	private String condition;
	/**
	 * Primitive long, so 0 means unset; the unit is whatever the source supplies.
	 */
	private long dateExpire;
	private long duration;
	private long ID;
	private String label;
	private int NB;
	private long slice;
	/**
	 * A bare int code; what each value means is decided by the code that reads it.
	 */
	private int type;

	public long getAppID() {
		return appID;
	}

	public void setAppID(long appID) {
		this.appID = appID;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public long getDateExpire() {
		return dateExpire;
	}

	public void setDateExpire(long dateExpire) {
		this.dateExpire = dateExpire;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getNB() {
		return NB;
	}

	public void setNB(int NB) {
		this.NB = NB;
	}

	public long getSlice() {
		return slice;
	}

	public void setSlice(long slice) {
		this.slice = slice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
