/*
 * Keeps one ad's fields as plain properties, with its photos held in a list of AdsPhoto that is
 * created with the object. The fields have package access, so other classes in this package can
 * read and write them without the accessors. No serialVersionUID is declared, so the runtime
 * derives the stream id from the class, and adding or removing a field changes it.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM object Ads, as the parsers, tables and screens use it.
 */
public class Ads implements Serializable {

	/**
	 * The date fields are longs that stay 0 until set; the class does not check that beginDate
	 * comes before endDate.
	 */
	long beginDate;
	String cat1Name;
	String cat2Name;
	long catergory1Id;
	long catergory2Id;
	String civilite;
	String creator;
	long creatorId;
	long date;
	long date1;
	String description;
	String email;
	long endDate;
	long filterId;
	String filterName;
	long id;
	String photo;
	/**
	 * Never null from construction; serializing an Ads also serializes each AdsPhoto in it, which
	 * fails with NotSerializableException if that type is not Serializable.
	 */
	List<AdsPhoto> photos = new ArrayList<>();
	double quality;
	String refrence;
	long structId;
	String structName;
	String tel;
	String title;
	/**
	 * Both flags are false until set.
	 */
	boolean actived;
	boolean favorite;

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public String getCat1Name() {
		return cat1Name;
	}

	public void setCat1Name(String cat1Name) {
		this.cat1Name = cat1Name;
	}

	public String getCat2Name() {
		return cat2Name;
	}

	public void setCat2Name(String cat2Name) {
		this.cat2Name = cat2Name;
	}

	public long getCatergory1Id() {
		return catergory1Id;
	}

	/**
	 * Each category has both an id and a name (cat1Name, cat2Name), set separately with no check
	 * that they match.
	 */
	public void setCatergory1Id(long catergory1Id) {
		this.catergory1Id = catergory1Id;
	}

	public long getCatergory2Id() {
		return catergory2Id;
	}

	public void setCatergory2Id(long catergory2Id) {
		this.catergory2Id = catergory2Id;
	}

	public String getCivilite() {
		return civilite;
	}

	public void setCivilite(String civilite) {
		this.civilite = civilite;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDate1() {
		return date1;
	}

	public void setDate1(long date1) {
		this.date1 = date1;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getFilterId() {
		return filterId;
	}

	public void setFilterId(long filterId) {
		this.filterId = filterId;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Returns the stored list itself, not a copy; there is no setter, so callers add photos
	 * through this list.
	 */
	public List<AdsPhoto> getPhotos() {
		return photos;
	}

	/**
	 * quality is a double that reads 0.0 until set.
	 */
	public double getQuality() {
		return quality;
	}

	public void setQuality(double quality) {
		this.quality = quality;
	}

	/**
	 * The accessor keeps the field's spelling, so code that looks up properties by name must use
	 * refrence.
	 */
	public String getRefrence() {
		return refrence;
	}

	public void setRefrence(String refrence) {
		this.refrence = refrence;
	}

	public long getStructId() {
		return structId;
	}

	public void setStructId(long structId) {
		this.structId = structId;
	}

	public String getStructName() {
		return structName;
	}

	public void setStructName(String structName) {
		this.structName = structName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isActived() {
		return actived;
	}

	public void setActived(boolean actived) {
		this.actived = actived;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
