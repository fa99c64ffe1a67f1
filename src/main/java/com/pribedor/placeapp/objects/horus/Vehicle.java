/*
 * Vehicle record built from a JSON object, with getSOAPDateLong turning its date strings into
 * epoch milliseconds; Period uses the same helper. The JSON constructor fills the identity,
 * registration, fuel, date and alert-threshold fields. auteur, establishmentId,
 * compteurDebutPeriode and autorisationModifCompteurDebut are set only through setters. The
 * periods list starts empty and callers fill it through the list returned by getPeriods.
 */
package com.pribedor.placeapp.objects.horus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle implements Serializable {
	
	long id;
	String immatriculation;
	String marque;
	String model;
	String finition;
	long carburant;
	long dateMiseEnService;
	long dateEntreParc;
	String numberCarteGrise;
	String codeCarteGrise;
	String grille;
	String affectation;
	String auteur;
	long establishmentId;
	long compteurDebutPeriode;
	boolean autorisationModifCompteurDebut;
	long seuilAlerteConsommation;
	
	/**
	 * Created empty with every instance, so getPeriods never returns null.
	 */
	ArrayList<Period> periods = new ArrayList<Period>();

	/**
	 * The pattern has no zone, so strings are read in the JVM's default time zone. The formatter
	 * is one static instance shared by every caller.
	 */
	public static final SimpleDateFormat DATE_FORMATER = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");

	// Returns 0 when the date can't be parsed
	public static long getSOAPDateLong(String param) {
		// Stays 0 when parsing throws, whether from a null argument or from text that doesn't
		// match the pattern.
		long result = 0;
		try {
			// DateFormat.parse(String) reads from the start and may ignore trailing text, so a
			// suffix after the seconds field, such as fractional seconds, is dropped rather than
			// rejected.
			Date date = DATE_FORMATER.parse(param);
			result = date.getTime();
		} catch (Exception e) {

		}
		return result;
	}


	public Vehicle() {
		super();
	}


	/**
	 * Only ID is required. Text keys are skipped when absent or JSON null. Other keys are checked
	 * with has(), which is true even for a JSON null value, so a null number field throws.
	 */
	public Vehicle(JSONObject ob) throws JSONException {
		this();
		// ID is the only key read unconditionally; a missing or non-numeric ID throws before any
		// other field is set.
		id = ob.getLong("ID");
		if (!ob.isNull("Immatriculation")) {
			immatriculation = ob.getString("Immatriculation");
		}
		if (!ob.isNull("Marque")) {
			marque = ob.getString("Marque");
		}
		if (!ob.isNull("Modele")) {
			model = ob.getString("Modele");
		}
		if (!ob.isNull("Finition")) {
			finition = ob.getString("Finition");
		}
		if (ob.has("Carburant")) {
			carburant = ob.getLong("Carburant");
		}
		if (ob.has("DateMiseEnService")) {
			// A present date that doesn't parse is stored as 0 rather than raising an error, so 0
			// here can mean either absent or unreadable.
			dateMiseEnService = Vehicle.getSOAPDateLong(ob.getString("DateMiseEnService"));
		}
		if (ob.has("DateEntreeParc")) {
			dateEntreParc = Vehicle.getSOAPDateLong(ob.getString("DateEntreeParc"));
		}
		if (!ob.isNull("NumeroCarteGrise")) {
			numberCarteGrise = ob.getString("NumeroCarteGrise");
		}
		if (!ob.isNull("CodeCarteGrise")) {
			codeCarteGrise = ob.getString("CodeCarteGrise");
		}
		if (!ob.isNull("Grille")) {
			grille = ob.getString("Grille");
		}
		if (!ob.isNull("Affectation")) {
			affectation = ob.getString("Affectation");
		}
		if (ob.has("SeuilAlerteConsommation")) {
			seuilAlerteConsommation = ob.getLong("SeuilAlerteConsommation");
		}
		
	}


	public long getId() {
		return id;
	}


	public String getImmatriculation() {
		return immatriculation;
	}


	public String getMarque() {
		return marque;
	}


	public String getModel() {
		return model;
	}


	public String getFinition() {
		return finition;
	}


	public long getCarburant() {
		return carburant;
	}


	public long getDateMiseEnService() {
		return dateMiseEnService;
	}


	public long getDateEntreParc() {
		return dateEntreParc;
	}


	public String getNumberCarteGrise() {
		return numberCarteGrise;
	}


	public String getCodeCarteGrise() {
		return codeCarteGrise;
	}


	public String getGrille() {
		return grille;
	}


	public String getAffectation() {
		return affectation;
	}


	public String getAuteur() {
		return auteur;
	}


	public long getEstablishmentId() {
		return establishmentId;
	}


	public long getCompteurDebutPeriode() {
		return compteurDebutPeriode;
	}


	public boolean isAutorisationModifCompteurDebut() {
		return autorisationModifCompteurDebut;
	}


	/**
	 * Returns the list itself, so adding periods through it changes this vehicle.
	 */
	public ArrayList<Period> getPeriods() {
		return periods;
	}


	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}


	public void setEstablishmentId(long establishmentId) {
		this.establishmentId = establishmentId;
	}


	public void setCompteurDebutPeriode(long compteurDebutPeriode) {
		this.compteurDebutPeriode = compteurDebutPeriode;
	}


	public void setAutorisationModifCompteurDebut(
			boolean autorisationModifCompteurDebut) {
		this.autorisationModifCompteurDebut = autorisationModifCompteurDebut;
	}


	public long getSeuilAlerteConsommation() {
		return seuilAlerteConsommation;
	}


	public void setSeuilAlerteConsommation(long seuilAlerteConsommation) {
		this.seuilAlerteConsommation = seuilAlerteConsommation;
	}
	
	
	
}
