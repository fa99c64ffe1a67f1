/*
 * Serializable record of one CAB entry, held as package-private fields with plain getters and
 * setters and no logic of its own. It carries its own id and an external id, a flat copy of a
 * domain's id, name and color, text fields, a float duration, a stop flag, several long date
 * values, and status, type and result ids. Nothing here validates or links the values, so keeping
 * them consistent is left to the code that fills it.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

public class CAB implements Serializable {
	
	/**
	 * Two ids are kept; CABId and CABExternalId are set independently and neither is derived from
	 * the other.
	 */
	long CABId;
	/**
	 * Domain id, name and color are stored inline rather than as a domain object, so changing one
	 * does not update the others.
	 */
	long DomaineId;
	String DomaineName;
	int DomaineColor;
	String CABApplication;
	String CABEnvironnement;
	String CABDescription;
	String CABContact;
	/**
	 * Held as a float; the class applies no unit or rounding.
	 */
	float CABDuree;
	boolean CABIsArret;
	/**
	 * All date fields are raw long values with no conversion here; an unset one returns 0.
	 */
	long CABDatePlanification1;
	long CABDatePlanification2;
	long CABDatePresentation;
	
	String CABComment;
	String CABCreator;
	String CABModificator;
	long CABDateCreation;
	long CABDateModification;
	long TypeId;
	long CABStatutId;
	boolean CABIsECAB;
	String CABRealisateur;
	String CABResultComment;
	/**
	 * Result id and result comment are independent fields; setting one leaves the other unchanged.
	 */
	long CABResultId;
	long CABExternalId;
	public long getCABId() {
		return CABId;
	}
	/**
	 * Setters name the parameter with a lowercase first letter, unlike the capitalized field, so
	 * the plain assignment reaches the field without this. Renaming a parameter to match its field
	 * exactly would make the statement assign the parameter to itself.
	 */
	public void setCABId(long cABId) {
		CABId = cABId;
	}
	public long getCABExternalId() {
		return CABExternalId;
	}
	public void setCABExternalId(long cABExternalId) {
		CABExternalId = cABExternalId;
	}
	public String getDomaineName() {
		return DomaineName;
	}
	public void setDomaineName(String domaineName) {
		DomaineName = domaineName;
	}
	public long getCABStatutId() {
		return CABStatutId;
	}
	public void setCABStatutId(long cABStatutId) {
		CABStatutId = cABStatutId;
	}
	public int getDomaineColor() {
		return DomaineColor;
	}
	public void setDomaineColor(int domaineColor) {
		DomaineColor = domaineColor;
	}
	public long getDomaineId() {
		return DomaineId;
	}
	public void setDomaineId(long domaineId) {
		DomaineId = domaineId;
	}
	public long getTypeId() {
		return TypeId;
	}
	public void setTypeId(long typeId) {
		TypeId = typeId;
	}
	public boolean isCABIsECAB() {
		return CABIsECAB;
	}
	public void setCABIsECAB(boolean cABIsECAB) {
		CABIsECAB = cABIsECAB;
	}
	
	public String getCABApplication() {
		return CABApplication;
	}
	public void setCABApplication(String cABApplication) {
		CABApplication = cABApplication;
	}
	public String getCABEnvironnement() {
		return CABEnvironnement;
	}
	public void setCABEnvironnement(String cABEnvironnement) {
		CABEnvironnement = cABEnvironnement;
	}
	public String getCABDescription() {
		return CABDescription;
	}
	public void setCABDescription(String cABDescription) {
		CABDescription = cABDescription;
	}
	public String getCABContact() {
		return CABContact;
	}
	public void setCABContact(String cABContact) {
		CABContact = cABContact;
	}
	public float getCABDuree() {
		return CABDuree;
	}
	public void setCABDuree(float cABDuree) {
		CABDuree = cABDuree;
	}
	public boolean isCABIsArret() {
		return CABIsArret;
	}
	public void setCABIsArret(boolean cABIsArret) {
		CABIsArret = cABIsArret;
	}
	public long getCABDatePlanification1() {
		return CABDatePlanification1;
	}
	public void setCABDatePlanification1(long cABDatePlanification1) {
		CABDatePlanification1 = cABDatePlanification1;
	}
	public long getCABDatePlanification2() {
		return CABDatePlanification2;
	}
	public void setCABDatePlanification2(long cABDatePlanification2) {
		CABDatePlanification2 = cABDatePlanification2;
	}
	public String getCABComment() {
		return CABComment;
	}
	public void setCABComment(String cABComment) {
		CABComment = cABComment;
	}
	public long getCABDateCreation() {
		return CABDateCreation;
	}
	public void setCABDateCreation(long cABDateCreation) {
		CABDateCreation = cABDateCreation;
	}
	public String getCABCreator() {
		return CABCreator;
	}
	public void setCABCreator(String cABCreator) {
		CABCreator = cABCreator;
	}
	public String getCABModificator() {
		return CABModificator;
	}
	public void setCABModificator(String cABModificator) {
		CABModificator = cABModificator;
	}
	public long getCABDateModification() {
		return CABDateModification;
	}
	public void setCABDateModification(long cABDateModification) {
		CABDateModification = cABDateModification;
	}
	
	public long getCABDatePresentation() {
		return CABDatePresentation;
	}
	public void setCABDatePresentation(long cABDatePresentation) {
		CABDatePresentation = cABDatePresentation;
	}
	public long getCABResultId() {
		return CABResultId;
	}
	public void setCABResultId(long cABResultId) {
		CABResultId = cABResultId;
	}
	public String getCABResultComment() {
		return CABResultComment;
	}
	public void setCABResultComment(String cABResultComment) {
		CABResultComment = cABResultComment;
	}
	public String getCABRealisateur() {
		return CABRealisateur;
	}
	public void setCABRealisateur(String cABRealisateur) {
		CABRealisateur = cABRealisateur;
	}
	
	

}
