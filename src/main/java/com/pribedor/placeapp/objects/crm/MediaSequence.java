/*
 * Describes a media sequence by its id and name, a category and a subcategory each given by id and
 * name, and favourite and public flags.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object MediaSequence, as the parsers, tables and screens use it.
 */
public class MediaSequence implements Serializable {

	/**
	 * Ids and names are set separately, so a caller who changes categoryId or subcategoryId must
	 * also set the matching name; nothing here keeps them in step.
	 */
	long categoryId;
	String categoryName;
	long id;
	String name;
	long subcategoryId;
	String subcategoryName;
	boolean favourite;
	/**
	 * The field has the same name as the isPublic() getter, which Java allows; the setter for it
	 * is setPublic.
	 */
	boolean isPublic;

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSubcategoryId() {
		return subcategoryId;
	}

	public void setSubcategoryId(long subcategoryId) {
		this.subcategoryId = subcategoryId;
	}

	public String getSubcategoryName() {
		return subcategoryName;
	}

	public void setSubcategoryName(String subcategoryName) {
		this.subcategoryName = subcategoryName;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
}
