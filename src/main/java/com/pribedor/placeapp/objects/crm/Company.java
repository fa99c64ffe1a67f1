/*
 * Keeps a company's address, contact fields, category and origin ids, and its contacts and
 * projects as plain Serializable properties. Unlike the lists of Ads and Alert, listContact and
 * listProject start null and are replaced wholesale by their setters. A Contact can point back at
 * its Company; Java serialization writes a shared object only once, so such a cycle serializes
 * without looping.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CRM object Company, as the parsers, tables and screens use it.
 */
public class Company implements Serializable {

	String address;
	long categoryId;
	/**
	 * categoryName is set separately from categoryId; nothing keeps the two in step.
	 */
	String categoryName;
	String country;
	String email;
	long id;
	/**
	 * Null until setListContact is called, so callers must check before iterating.
	 */
	ArrayList<Contact> listContact;
	ArrayList<Project> listProject;
	String name;
	long originId;
	String tel;
	String ville;
	String zip;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ArrayList<Contact> getListContact() {
		return listContact;
	}

	public void setListContact(ArrayList<Contact> listContact) {
		this.listContact = listContact;
	}

	public ArrayList<Project> getListProject() {
		return listProject;
	}

	public void setListProject(ArrayList<Project> listProject) {
		this.listProject = listProject;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOriginId() {
		return originId;
	}

	public void setOriginId(long originId) {
		this.originId = originId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * Returns the name so adapters that label by toString show it; null while no name is set.
	 */
	@Override
	public String toString() {
		return name;
	}
}
