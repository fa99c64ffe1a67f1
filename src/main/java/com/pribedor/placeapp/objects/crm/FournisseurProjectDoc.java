/*
 * Holds one line of a document with its text, type and alignment, linked to a project document id.
 * compareTo gives lines a natural order by lineOrder, so a list of lines can be sorted into
 * sequence.
 */
package com.pribedor.placeapp.objects.crm;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 
 * CLASS DE GESTION DES FournisseurProjectDoc
 * 
 * */
public class FournisseurProjectDoc implements Comparable<FournisseurProjectDoc>, Serializable {

	/**
	 * documentLineId identifies the line itself, and projectDocId the document it belongs to. The
	 * two are set separately and are not linked by any code here.
	 */
	long documentLineId;
	long projectDocId;
	long lineOrder;
	String lineType;
	String lineText;
	String lineAlign;
	
	public long getDocumentLineId() {
		return documentLineId;
	}
	public void setDocumentLineId(long documentLineId) {
		this.documentLineId = documentLineId;
	}
	public long getProjectDocId() {
		return projectDocId;
	}
	public void setProjectDocId(long projectDocId) {
		this.projectDocId = projectDocId;
	}
	public long getLineOrder() {
		return lineOrder;
	}
	public void setLineOrder(long lineOrder) {
		this.lineOrder = lineOrder;
	}
	public String getLineType() {
		return lineType;
	}
	public void setLineType(String lineType) {
		this.lineType = lineType;
	}
	public String getLineText() {
		return lineText;
	}
	public void setLineText(String lineText) {
		this.lineText = lineText;
	}
	public String getLineAlign() {
		return lineAlign;
	}
	public void setLineAlign(String lineAlign) {
		this.lineAlign = lineAlign;
	}
	
	
	@Override
	public int compareTo(@NonNull FournisseurProjectDoc l) {
    	// Returns the difference of the two lineOrder values cast to int, and its sign gives
    	// ascending order. A line at 3 compared with one at 5 yields -2, so it sorts first; equal
    	// orders yield 0.
    	return (int) (this.lineOrder - l.getLineOrder());
    }
	
}
