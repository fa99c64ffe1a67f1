/*
 * Keeps a contact person's name, contact details, description, userCategoryId and company link as
 * plain Serializable properties. The company is held twice: as a Company object and as copied
 * fields (companyId, companyName, companyAddress, companyVille, companyZip). The two are set
 * through separate setters, so nothing keeps them in step; changing one leaves the other as it
 * was.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object Contact, as the parsers, tables and screens use it.
 */
public class Contact implements Serializable {

	/**
	 * The accessors keep the spelling cilvilite, so code that maps properties by name must use it.
	 */
	String cilvilite;
	/**
	 * May be null while the flat company fields are filled; serializing a Contact that holds a
	 * Company also writes that company with its lists.
	 */
	Company company;
	String companyAddress;
	/**
	 * A long that reads 0 until set, which cannot be told apart from a real id of 0.
	 */
	long companyId;
	String companyName;
	String companyVille;
	String companyZip;
	String description;
	String email;
	String firstName;
	String functionName;
	long id;
	String lastName;
	String tel;
	/**
	 * tel2 is kept apart from tel; both are free text with no format check.
	 */
	String tel2;
	long userCategoryId;

	public String getCilvilite() {
		return cilvilite;
	}

	public void setCilvilite(String cilvilite) {
		this.cilvilite = cilvilite;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyVille() {
		return companyVille;
	}

	public void setCompanyVille(String companyVille) {
		this.companyVille = companyVille;
	}

	public String getCompanyZip() {
		return companyZip;
	}

	public void setCompanyZip(String companyZip) {
		this.companyZip = companyZip;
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

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public long getUserCategoryId() {
		return userCategoryId;
	}

	public void setUserCategoryId(long userCategoryId) {
		this.userCategoryId = userCategoryId;
	}
}
