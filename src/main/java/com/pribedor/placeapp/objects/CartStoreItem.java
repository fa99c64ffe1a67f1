/*
 * Adds a quantity to StoreItem; count starts at 0 and is never bounds-checked here.
 */
package com.pribedor.placeapp.objects;

/**
 * A store item put in the cart, with the number of it ordered.
 */
public class CartStoreItem extends StoreItem {

	private static final long serialVersionUID = 1L;

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
