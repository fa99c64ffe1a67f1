/*
 * Holds one membership card as plain fields: setters store values as given and getters return
 * them, with no checks between fields. active reads false, numbers 0 and Strings null until set.
 * Instances are Serializable.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A membership card bought by the user: its codes, quantity, remaining uses and expiry.
 */
public class MCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean active;
	private String code;
	private long dateExpire;
	private long ID;
	private String qCode;
	/**
	 * quantity and remain are separate counts. Nothing here ties remain to quantity, so any bound
	 * between them must be kept by whoever sets them.
	 */
	private long quantity;
	private long remain;
	private String title;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getDateExpire() {
		return dateExpire;
	}

	public void setDateExpire(long dateExpire) {
		this.dateExpire = dateExpire;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getQCode() {
		return qCode;
	}

	public void setQCode(String qCode) {
		this.qCode = qCode;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public long getRemain() {
		return remain;
	}

	public void setRemain(long remain) {
		this.remain = remain;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
