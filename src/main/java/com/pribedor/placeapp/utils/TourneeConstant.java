/*
 * Holds fixed lookup lists for tournee reports: ways, urgency levels, domains and recipients, each
 * an array of CommonObject built from a short code and a text. A map links each domain code to the
 * recipient codes tied to it. Its keys are exactly the eight DOMAIN codes, and every value names a
 * code from RECIPIENTS. All members are public static and not final, so a change made by any
 * caller is seen everywhere.
 */
package com.pribedor.placeapp.utils;

import com.pribedor.placeapp.objects.tournee.CommonObject;

import java.util.Map;
import java.util.TreeMap;

public class TourneeConstant {
	
	/**
	 * 16 entries whose code and text are identical.
	 */
	public static CommonObject[] WAYS = new CommonObject[]{
		new CommonObject("R1E", "R1E"),
		new CommonObject("R2E", "R2E"),
		new CommonObject("R1M", "R1M"),
		new CommonObject("R2M", "R2M"),
		new CommonObject("R1O", "R1O"),
		new CommonObject("R2O", "R2O"),
		new CommonObject("R1S", "R1S"),
		new CommonObject("R2S", "R2S"),
		new CommonObject("RAH", "RAH"),
		new CommonObject("RFC", "RFC"),
		new CommonObject("RFM", "RFM"),
		new CommonObject("TMC", "TMC"),
		new CommonObject("TME", "TME"),
		new CommonObject("TMO", "TMO"),
		new CommonObject("V1", "V1"),
		new CommonObject("V2", "V2")
	};
	
	/**
	 * Three levels, U1 to U3, each text starting with its code.
	 */
	public static CommonObject[] URGENT = new CommonObject[]{
		new CommonObject("U1", "U1 : Intervention à programmer"),
		new CommonObject("U2", "U2 : Intervention à réaliser lors du prochain préventif"),
		new CommonObject("U3", "U3 : Anomalie à intégrer dans la banque de données"),
	};
	
	public static CommonObject[] DOMAIN = new CommonObject[]{
		new CommonObject("BAT", "BATIMENTS: BASES DONT CLIM, SEI+CAI+POSTES HORS CLIM, HORS SHELTER"),
		new CommonObject("CAT", "CATÉNAIRE"),
		new CommonObject("OA", "OA HORS OH: PRO, PRA, VIA, TRC, ECRAN, SDM, PGF, PPF"),
		new CommonObject("OT_ABORDS", "OT, OH, BASSINS, ABORDS, CLÔTURE, ACCES"),
		new CommonObject("SIG", "SIGNALISATION EN CAMPAGNE ET EN POSTE"),
		new CommonObject("EALE", "SST, POSTES INJECTION, P ET SP"),
		new CommonObject("TEL", "TELECOM ET TELEPHONIE FERROVIAIRE"),
		new CommonObject("VOIE", "VOIE, ADV, AD")
	};
	
	/**
	 * Each text starts with its code followed by " : ".
	 */
	public static CommonObject[] RECIPIENTS = new CommonObject[]{
		new CommonObject("ADPATRI", "ADPATRI : Adjoint patrimoine"),
		new CommonObject("ADSIGTEL", "ADSIGTEL : Adjoint signalisation telecom"),
		new CommonObject("ADTRAC", "ADTRAC : Adjoint traction"),
		new CommonObject("CDINFRA", "CDINFRA : Chef de département infrastructure et adjoint voie"),
		new CommonObject("CDSIGTRA", "CDSIGTRA : Chef de département Signalisation Traction"),
		new CommonObject("CSECTVOI", "CSECTVOI : Chefs de secteur voie (CT + Adj CT)"),
		new CommonObject("CTSIGTEL", "CTSIGTEL : Conducteur travaux et adjoint secteur signalisation telecom"),
		new CommonObject("CTTRAC", "CTTRAC : Conducteur travaux et adjoint secteur traction"),
		new CommonObject("CTVOIBML", "CTVOIBML : Conducteur travaux et adjoint voie LAVAL"),
		new CommonObject("CTVOIBMS", "CTVOIBMS : Conducteur travaux et adjoint voie SABLE")
	};
	
	/**
	 * TreeMap keeps the keys sorted, so iteration runs BAT, CAT, EALE, OA, OT_ABORDS, SIG, TEL,
	 * VOIE whatever the insertion order.
	 */
	public static Map<String, String[]> DOMAIN_RECIPIENT_MAP = new TreeMap<>();
	
	static{
		DOMAIN_RECIPIENT_MAP.put("CAT", new String[]{"CTTRAC"});
		DOMAIN_RECIPIENT_MAP.put("EALE", new String[]{"CTTRAC"});
		DOMAIN_RECIPIENT_MAP.put("SIG", new String[]{"CTSIGTEL"});
		DOMAIN_RECIPIENT_MAP.put("TEL", new String[]{"CTSIGTEL"});
		DOMAIN_RECIPIENT_MAP.put("BAT", new String[]{"ADPATRI"});
		DOMAIN_RECIPIENT_MAP.put("OA", new String[]{"ADPATRI"});
		DOMAIN_RECIPIENT_MAP.put("OT_ABORDS", new String[]{"ADPATRI"});
		// VOIE is the only domain with two recipients; looking up a code not in DOMAIN returns
		// null.
		DOMAIN_RECIPIENT_MAP.put("VOIE", new String[]{"CTVOIBMS", "CTVOIBML"});
	}
}
