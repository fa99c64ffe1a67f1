/*
 * Holds two untyped values as a mutable pair; the no-argument constructor leaves both null, and
 * callers cast on retrieval, so a wrong type surfaces only as ClassCastException at run time.
 */
package com.pribedor.placeapp.objects;

public class IPair {
	private Object firstItem;
	private Object secondItem;
	
	public IPair(Object firstItem, Object secondItem) {
		super();
		this.firstItem = firstItem;
		this.secondItem = secondItem;
	}
	
	public IPair() {
		super();
	}

	public Object getFirstItem() {
		return firstItem;
	}

	public void setFirstItem(Object firstItem) {
		this.firstItem = firstItem;
	}

	public Object getSecondItem() {
		return secondItem;
	}

	public void setSecondItem(Object secondItem) {
		this.secondItem = secondItem;
	}

}
