/*
 * Time span parsed from JSON, with begin and end times as epoch milliseconds from
 * Vehicle.getSOAPDateLong and two optional counter values. Setters let callers fill or correct the
 * fields, including compteurrDebut, which the JSON constructor never reads.
 */
package com.pribedor.placeapp.objects.horus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Period implements Serializable {
	
	long dateBegin;
	long dateEnd;
	long compteurFinal;
	long kilometragePrive;
	long compteurrDebut;
	

	public Period(JSONObject ob) throws JSONException {
		super();
		// DateDebut and DateFin must be present or getString throws; a present but unparseable
		// value gives 0 instead of failing.
		dateBegin = Vehicle.getSOAPDateLong(ob.getString("DateDebut"));
		dateEnd = Vehicle.getSOAPDateLong(ob.getString("DateFin"));
		// Absent or JSON-null counters stay 0.
		if (!ob.isNull("CompteurFinal")) {
			compteurFinal = ob.getLong("CompteurFinal");
		}
		if (!ob.isNull("KilometragePrive")) {
			kilometragePrive = ob.getLong("KilometragePrive");
		}
	}
	

	public Period() {
		super();
	}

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

	public long getCompteurFinal() {
		return compteurFinal;
	}

	public void setCompteurFinal(long compteurFinal) {
		this.compteurFinal = compteurFinal;
	}

	/**
	 * Widens the stored long to double.
	 */
	public double getKilometragePrive() {
		return kilometragePrive;
	}

	public void setKilometragePrive(long kilometragePrive) {
		this.kilometragePrive = kilometragePrive;
	}

	public long getCompteurrDebut() {
		return compteurrDebut;
	}

	public void setCompteurrDebut(long compteurrDebut) {
		this.compteurrDebut = compteurrDebut;
	}



}
