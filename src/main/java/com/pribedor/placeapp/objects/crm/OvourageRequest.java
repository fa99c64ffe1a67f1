/*
 * Holds one request record: its own id and the ovourage, supplier, structure item and form ids it
 * refers to. It also carries a request name, date, company and comment, plus display names for the
 * structure and the supplier. It only stores and returns values; no method checks the fields or
 * links them to each other.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CLASS DE GESTION DES OvourageRequest
 *
 */
public class OvourageRequest implements Serializable{

	long id;
	long ovourageId;
	/**
	 * fournisseurId and fournisseurName are set separately, so changing the id leaves the stored
	 * name as it was. The same holds for structItemId and structName.
	 */
	long fournisseurId;
	long structItemId;
	long formId;
	String structName;
	String requestName;
	/**
	 * Stored as a raw long; nothing here converts or validates it.
	 */
	long requestDate;
	String requestSociete;
	/**
	 * Free text stored as given; it can be null if never set.
	 */
	String requestComment;
	String fournisseurName;

	public long getOvourageId() {
		return ovourageId;
	}
	public void setOvourageId(long ovourageId) {
		this.ovourageId = ovourageId;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getFournisseurId() {
		return fournisseurId;
	}
	public void setFournisseurId(long fournisseurId) {
		this.fournisseurId = fournisseurId;
	}
	public long getStructItemId() {
		return structItemId;
	}
	public void setStructItemId(long structItemId) {
		this.structItemId = structItemId;
	}
	public long getFormId() {
		return formId;
	}
	public void setFormId(long formId) {
		this.formId = formId;
	}
	public String getRequestName() {
		return requestName;
	}
	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public long getRequestDate() {
		return requestDate;
	}
	public void setRequestDate(long requestDate) {
		this.requestDate = requestDate;
	}
	public String getRequestSociete() {
		return requestSociete;
	}
	public void setRequestSociete(String requestSociete) {
		this.requestSociete = requestSociete;
	}
	public String getRequestComment() {
		return requestComment;
	}
	public void setRequestComment(String requestComment) {
		this.requestComment = requestComment;
	}
	public String getStructName() {
		return structName;
	}
	public void setStructName(String structName) {
		this.structName = structName;
	}
	public String getFournisseurName() {
		return fournisseurName;
	}
	public void setFournisseurName(String fournisseurName) {
		this.fournisseurName = fournisseurName;
	}

}
