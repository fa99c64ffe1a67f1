/*
 * Mutable Serializable holder of two long ids, two ints and a flag, each exposed through a plain
 * getter and setter that neither checks nor converts the value.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object ProfileAlert, as the parsers, tables and screens use it.
 */
public class ProfileAlert implements Serializable {

	long groupId;
	long id;
	int level;
	int nb;
	/**
	 * all starts false and the numeric fields 0 until a setter runs, so a fresh instance cannot
	 * tell an unset value from a zero.
	 */
	boolean all;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNb() {
		return nb;
	}

	public void setNb(int nb) {
		this.nb = nb;
	}

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}
}
