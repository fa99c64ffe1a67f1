/*
 * Static constants and one lookup; the formats read Locale.getDefault() once, when the class
 * loads, so a later locale change does not reach them. DecimalFormat rounds half-even by default,
 * so NUMBER_FORMATTER turns 2.125 into "2.12". SimpleDateFormat keeps state while working, so each
 * shared instance serves one thread at a time.
 */
package com.pribedor.placeapp.utils;

import com.pribedor.placeapp.application.IApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants shared by the CRM screens: the date and number formats they show, the assets folder of
 * the media file icons, and the CRM code of the signed-in CRM (kept by SharedPreferenceHelper).
 */
public class Configs {

	/** A day, without the time: "31/12/2024". */
	public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	/** A short day for the graph tables: "31/12/24". */
	public static final SimpleDateFormat DATE_FORMATTER2 = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
	/** A day with its time: "31/12/2024 14:05". */
	public static final SimpleDateFormat DATE_FORMATTER3 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
	/** Minutes on two digits: 5 gives "05". */
	public static final DecimalFormat TIME_FORMATTER = new DecimalFormat("00");
	/** A number with at most two decimals and no trailing zeros: 2 gives "2", 2.5 gives "2.5". */
	public static final DecimalFormat NUMBER_FORMATTER = new DecimalFormat("#.##");

	/** The assets folder that holds one "<extension>.png" icon per file type, and "no.png". */
	public static final String MEDIA_FILE_ICONS_ASSETS = "media_icons";

	/**
	 * Asks SharedPreferenceHelper on every call instead of keeping the code here, so it returns
	 * whatever that helper holds now.
	 */
	public static String getCRMCode() {
		return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMCode();
	}
}
