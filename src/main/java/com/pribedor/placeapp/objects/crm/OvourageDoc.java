/*
 * Describes one document tied to an ovourage. It records the form it comes from (formId,
 * formName), the supplier (fournisseurId, fournisseurName), a zoneId and structureName, the
 * response it produced (responseId, responseFile), a date range and a status int.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object OvourageDoc, as the parsers, tables and screens use it.
 */
public class OvourageDoc implements Serializable {

	/**
	 * dateBegin and dateEnd are independent longs; no order between them is enforced, and both
	 * read 0 until set.
	 */
	long dateBegin;
	long dateEnd;
	/**
	 * Ids and names are stored side by side, so changing formId or fournisseurId does not update
	 * formName or fournisseurName; callers must set both.
	 */
	long formId;
	String formName;
	long fournisseurId;
	String fournisseurName;
	long ovourageId;
	String responseFile;
	long responseId;
	/**
	 * The status is a bare int with no values named here, and it reads 0 until set.
	 */
	int status;
	String structureName;
	long zoneId;

	public long getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(long dateBegin) {
		this.dateBegin = dateBegin;
	}

	public long getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(long dateEnd) {
		this.dateEnd = dateEnd;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public long getFournisseurId() {
		return fournisseurId;
	}

	public void setFournisseurId(long fournisseurId) {
		this.fournisseurId = fournisseurId;
	}

	public String getFournisseurName() {
		return fournisseurName;
	}

	public void setFournisseurName(String fournisseurName) {
		this.fournisseurName = fournisseurName;
	}

	public long getOvourageId() {
		return ovourageId;
	}

	public void setOvourageId(long ovourageId) {
		this.ovourageId = ovourageId;
	}

	public String getResponseFile() {
		return responseFile;
	}

	public void setResponseFile(String responseFile) {
		this.responseFile = responseFile;
	}

	public long getResponseId() {
		return responseId;
	}

	public void setResponseId(long responseId) {
		this.responseId = responseId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStructureName() {
		return structureName;
	}

	public void setStructureName(String structureName) {
		this.structureName = structureName;
	}

	public long getZoneId() {
		return zoneId;
	}

	public void setZoneId(long zoneId) {
		this.zoneId = zoneId;
	}
}
