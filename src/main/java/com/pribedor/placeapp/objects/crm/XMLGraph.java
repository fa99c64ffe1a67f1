/*
 * Mutable Serializable description of a graph, with display settings, column and treatment names,
 * chart, tab and activated flags, and a list of XMLGraphData entries. The scalar fields have plain
 * getters and setters, while the data list is reachable only through getData.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM object XMLGraph, as the parsers, tables and screens use it.
 */
public class XMLGraph implements Serializable {

	/**
	 * Created empty with the object and given no setter, so a fresh instance never returns null
	 * here. Callers add entries to the list that getData returns, and serializing the graph also
	 * writes every entry.
	 */
	List<XMLGraphData> data = new ArrayList<>();
	String defaultDisplay;
	String id;
	String name;
	/**
	 * nbDisplay is an int with no bound check against the size of data.
	 */
	int nbDisplay;
	String type;
	String xColumn;
	String xTreatment;
	boolean chart;
	boolean tab;
	boolean activated;

	public List<XMLGraphData> getData() {
		return data;
	}

	public String getDefaultDisplay() {
		return defaultDisplay;
	}

	public void setDefaultDisplay(String defaultDisplay) {
		this.defaultDisplay = defaultDisplay;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNbDisplay() {
		return nbDisplay;
	}

	public void setNbDisplay(int nbDisplay) {
		this.nbDisplay = nbDisplay;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getxColumn() {
		return xColumn;
	}

	public void setxColumn(String xColumn) {
		this.xColumn = xColumn;
	}

	public String getxTreatment() {
		return xTreatment;
	}

	public void setxTreatment(String xTreatment) {
		this.xTreatment = xTreatment;
	}

	public boolean isChart() {
		return chart;
	}

	public void setChart(boolean chart) {
		this.chart = chart;
	}

	public boolean isTab() {
		return tab;
	}

	public void setTab(boolean tab) {
		this.tab = tab;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}
}
