/*
 * Holds one record of product data that can be built empty and filled through setters, or filled
 * from a JSON object by the second constructor. It implements Serializable with a fixed
 * serialVersionUID, so instances can be passed as serialized objects. Status and state start as
 * "Sent" and "Good". The JSON constructor replaces the status but keeps the state default.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Valeo implements Serializable {

	private static final long serialVersionUID = 2370891365629763368L;
	private String id;
    private String productName;
    /**
     * This default applies to instances from either constructor; the JSON constructor overwrites
     * it with the current_status value.
     */
    private String currentStatus = "Sent";
    /**
     * No JSON key feeds this field, so JSON-built instances report "Good" until setCurrentState is
     * called.
     */
    private String currentState = "Good";
    private String referenceNumber;
    private String setUpPdf;
    private String keyPdf;
    private String savedComment;
    private long savedId;

    public Valeo() {

    }

    /**
     * Reads five keys with getString, which throws JSONException when a key is absent, so partial
     * input aborts construction. The id, savedComment and savedId fields are left null or 0.
     */
    public Valeo(JSONObject jsonObject) throws JSONException {
    	this();
        this.productName = jsonObject.getString("product_name");
        this.referenceNumber = jsonObject.getString("reference_number");
        this.currentStatus = jsonObject.getString("current_status");
        this.setUpPdf = jsonObject.getString("setup_pdf");
        this.keyPdf = jsonObject.getString("key_pdf");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public String getSavedComment() {
        return savedComment;
    }

    public void setSavedComment(String savedComment) {
        this.savedComment = savedComment;
    }

    public long getSavedId() {
        return savedId;
    }

    public void setSavedId(long savedId) {
        this.savedId = savedId;
    }

    public String getSetUpPdf() {
        return setUpPdf;
    }

    public void setSetUpPdf(String setUpPdf) {
        this.setUpPdf = setUpPdf;
    }

    public String getKeyPdf() {
        return keyPdf;
    }

    public void setKeyPdf(String keyPdf) {
        this.keyPdf = keyPdf;
    }
}
