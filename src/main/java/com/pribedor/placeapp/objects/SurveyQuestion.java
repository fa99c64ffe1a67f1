/*
 * Survey question holding an id, a title, a type code, the offered answers, the selected answers
 * and an untyped reports value. The class also declares two-letter type codes and TYPES_TO_FILL, a
 * sorted set that the static block fills with a subset of those codes. Nothing in this class reads
 * that set or checks the question's type against the codes.
 */
package com.pribedor.placeapp.objects;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class SurveyQuestion {
	/**
	 * Each code constant's value equals its own name, so a type string read elsewhere can be
	 * compared with these using equals.
	 */
	public static final String TX = "TX";
	public static final String DL = "DL";
	public static final String RB = "RB";
	public static final String CB = "CB";
	public static final String UP = "UP";
	public static final String TM = "TM";
	public static final String UD = "UD";
	public static final String TQ = "TQ";
	public static final String IQ = "IQ";
	public static final String EE = "EE";
	public static final String SI = "SI";
	public static final String RC = "RC";
	public static final String HR = "HR";
	public static final String IN = "IN";
	public static final String DC = "DC";
	public static final String CR = "CR";
	public static final String PC = "PC";
	public static final String CO = "CO";
	public static final String BO = "BO";
	public static final String DU = "DU";
	public static final String QC = "QC";
	public static final String BC = "BC";
	public static final String EM = "EM";
	public static final String RI = "RI";
	public static final String CI = "CI";

	/**
	 * The codes from IM down to SP are declared but never added to TYPES_TO_FILL, so a membership
	 * test on any of them returns false.
	 */
	public static final String IM = "IM";
	public static final String BT = "BT";
	public static final String SE = "SE";
	public static final String BU = "BU";
	public static final String UM = "UM";
	public static final String DD = "DD";
	public static final String PA = "PA";
	public static final String DT = "DT";
	public static final String GP = "GP";
	public static final String AD = "AD";
	public static final String UU = "UU";
	public static final String DS = "DS";
	public static final String CE = "CE";
	public static final String RE = "RE";
	public static final String UN = "UN";
	public static final String FI = "FI";
	public static final String CD = "CD";
	public static final String LI = "LI";
	public static final String MU = "MU";
	public static final String LQ = "LQ";
	public static final String OU = "OU";
	public static final String DR = "DR";
	public static final String IL = "IL";
	public static final String RU = "RU";
	public static final String CU = "CU";
	public static final String TI = "TI";
	public static final String SP = "SP";

	/**
	 * A TreeSet keeps the codes in alphabetical order and holds each only once, and contains runs
	 * in logarithmic time; it ends up holding the 25 distinct codes from TX through CI.
	 */
	public static final Set<String> TYPES_TO_FILL = new TreeSet<String>();

	// @formatter:off
	static {
		// Runs once when the class is initialised, so the set is filled before any code can read
		// it.
		TYPES_TO_FILL.add(TX);
		TYPES_TO_FILL.add(DL);
		TYPES_TO_FILL.add(DL);
		TYPES_TO_FILL.add(RB);
		TYPES_TO_FILL.add(CB);
		TYPES_TO_FILL.add(UP);
		TYPES_TO_FILL.add(TM);
		TYPES_TO_FILL.add(UD);
		TYPES_TO_FILL.add(TQ);
		TYPES_TO_FILL.add(IQ);
		TYPES_TO_FILL.add(EE);
		TYPES_TO_FILL.add(SI);
		TYPES_TO_FILL.add(RC);
		TYPES_TO_FILL.add(HR);
		TYPES_TO_FILL.add(IN);
		TYPES_TO_FILL.add(DC);
		TYPES_TO_FILL.add(CR);
        TYPES_TO_FILL.add(PC);
        TYPES_TO_FILL.add(CO);
		TYPES_TO_FILL.add(BO);
        TYPES_TO_FILL.add(DU);
        TYPES_TO_FILL.add(QC);
        TYPES_TO_FILL.add(BC);
        TYPES_TO_FILL.add(EM);
        TYPES_TO_FILL.add(RI);
        TYPES_TO_FILL.add(CI);
	}
	// @formatter:on

	private int id;
	private String title;
	/**
	 * Both lists start empty, so the getters return a non-null list unless a setter was given
	 * null.
	 */
	private ArrayList<SurveyAnswer> answers = new ArrayList<SurveyAnswer>();
	private ArrayList<SurveyAnswer> selectedAnswers = new ArrayList<SurveyAnswer>();
	private String type;

	/**
	 * Declared as Object and null by default; callers must cast it to whatever type they stored.
	 */
	private Object reports = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored list itself, so a caller's adds or removes change this question directly.
	 */
	public ArrayList<SurveyAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<SurveyAnswer> answers) {
		this.answers = answers;
	}

	public ArrayList<SurveyAnswer> getSelectedAnswers() {
		return selectedAnswers;
	}

	/**
	 * Replaces the list reference rather than copying its contents.
	 */
	public void setSelectedAnswers(ArrayList<SurveyAnswer> selectedAnswers) {
		this.selectedAnswers = selectedAnswers;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getReports() {
		return reports;
	}

	public void setReports(Object reports) {
		this.reports = reports;
	}

}
