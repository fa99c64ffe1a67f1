/*
 * Subcategory extending StoreCategory with the long id of its parent category and a principal
 * flag, which default to 0 and false, plus its own serialization id.
 */
package com.pribedor.placeapp.objects;

public class StoreSubCategory extends StoreCategory {

	private static final long serialVersionUID = 6014386238049850366L;

	private long storeCategoryID;
	private boolean isPrincipal;

	public long getStoreCategoryID() {
		return storeCategoryID;
	}

	public void setStoreCategoryID(long storeCategoryID) {
		this.storeCategoryID = storeCategoryID;
	}

	public boolean isPrincipal() {
		return isPrincipal;
	}

	public void setPrincipal(boolean isPrincipal) {
		this.isPrincipal = isPrincipal;
	}

}
