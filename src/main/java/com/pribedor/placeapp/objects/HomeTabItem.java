/*
 * Mutable configuration record for one home tile, with a setter per field and no logic of its own.
 * The booleans are independent switches, and the three colours are plain ints whose roles this
 * class does not define. Nothing here checks positions for duplicates or opacities for a range. It
 * is not Serializable, so it is shared by reference rather than through Java serialization.
 */
package com.pribedor.placeapp.objects;

import android.support.v4.util.Pair;

/**
 * One tab or tile of the home screen as the configs set it: its position, label, logo, colours,
 * opacities and flags, the link it opens, and the default label and icon (a bundled drawable and
 * the config value for it) that stand in when the configs give none.
 */
public class HomeTabItem {

	private String id;
	/**
	 * Position as the configs set it; not checked for duplicates or gaps, so two tiles may share
	 * one.
	 */
	private int position;
	/**
	 * isGhost1 and isGhost2 are separate flags, with no rule between them here.
	 */
	private boolean isGhost1;
	private boolean isGhost2;
	private boolean isColor;
	private boolean isLogo;
	private boolean isText;
	private int color1;
	private int color2;
	private int color3;
	private String logo;
	private String label;
	private String url;
	/**
	 * A plain int with no range enforced here; callers decide its scale before using it as
	 * transparency.
	 */
	private int opacity;
	private int opacityText;
	private String defaultLabel;
	/**
	 * A support-library Pair whose first value holds the Integer drawable id and whose second
	 * holds the String config value. It is null until setDefaultIcon is called, so callers check
	 * it before reading either value.
	 */
	private Pair<Integer, String> defaultIcon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isGhost1() {
		return isGhost1;
	}

	public void setIsGhost1(boolean isGhost1) {
		this.isGhost1 = isGhost1;
	}

	public boolean isGhost2() {
		return isGhost2;
	}

	public void setIsGhost2(boolean isGhost2) {
		this.isGhost2 = isGhost2;
	}

	public boolean isColor() {
		return isColor;
	}

	public void setIsColor(boolean isColor) {
		this.isColor = isColor;
	}

	public boolean isLogo() {
		return isLogo;
	}

	public void setIsLogo(boolean isLogo) {
		this.isLogo = isLogo;
	}

	public boolean isText() {
		return isText;
	}

	public void setIsText(boolean isText) {
		this.isText = isText;
	}

	public int getColor1() {
		return color1;
	}

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public int getColor3() {
		return color3;
	}

	public void setColor3(int color3) {
		this.color3 = color3;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getOpacityText() {
		return opacityText;
	}

	public void setOpacityText(int opacityText) {
		this.opacityText = opacityText;
	}

	public String getDefaultLabel() {
		return defaultLabel;
	}

	public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}

	public Pair<Integer, String> getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(Pair<Integer, String> defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

}
