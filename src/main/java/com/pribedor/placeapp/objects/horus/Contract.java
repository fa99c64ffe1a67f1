/*
 * Read-only view of a contract built from one JSON object: five optional text fields and a numeric
 * IdGrille, with getters and no setters.
 */
package com.pribedor.placeapp.objects.horus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Contract implements Serializable {
	
	String Commentaire;
	String Duree;
	String Distance;
	String Terme;
	String Loueur;
	long IdGrille;
	
	
	public Contract(JSONObject ob) {
		super();
		// Any JSONException ends the block silently, leaving later fields unset. IdGrille is read
		// last, so a missing or non-numeric IdGrille keeps the strings already read and leaves
		// IdGrille at 0.
		try {
		if (!ob.isNull("Commentaire")) {
			Commentaire = ob.getString("Commentaire");
		}
		if (!ob.isNull("Duree")) {
			Duree = ob.getString("Duree");
		}
		if (!ob.isNull("Distance")) {
			Distance = ob.getString("Distance");
		}
		if (!ob.isNull("Terme")) {
			Terme = ob.getString("Terme");
		}
		if (!ob.isNull("Loueur")) {
			Loueur = ob.getString("Loueur");
		}
		IdGrille = ob.getLong("IdGrille");
		} catch (JSONException e) {}
	}
	
	
	
	public String getCommentaire() {
		return Commentaire;
	}



	public String getDuree() {
		return Duree;
	}



	public String getLoueur() {
		return Loueur;
	}



	public long getIdGrille() {
		return IdGrille;
	}



	public String getDistance() {
		return Distance;
	}



	public String getTerme() {
		return Terme;
	}



	
	
}
