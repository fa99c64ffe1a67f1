/*
 * Holds the settings of one graph data series: a string id, a column name, a display name, an int
 * colour, and the type, treatment, reference value and value for its y axis. It only stores and
 * returns these values, with no conversion.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

public class XMLGraphData implements Serializable {

	String id;
	String columnY;
	String name;
	int color;
	
	String yType;
	String yTreatment;
	float yRefValue;
	float yValue;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColumnY() {
		return columnY;
	}

	public void setColumnY(String columnY) {
		this.columnY = columnY;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * Accessor names keep the lowercase y (getyType, setyValue and so on), so any code that looks
	 * them up by name must use that spelling.
	 */
	public String getyType() {
		return yType;
	}

	public void setyType(String yType) {
		this.yType = yType;
	}

	public String getyTreatment() {
		return yTreatment;
	}

	public void setyTreatment(String yTreatment) {
		this.yTreatment = yTreatment;
	}

	public float getyRefValue() {
		return yRefValue;
	}

	public void setyRefValue(float yRefValue) {
		this.yRefValue = yRefValue;
	}

	public float getyValue() {
		return yValue;
	}

	public void setyValue(float yValue) {
		this.yValue = yValue;
	}
	
}
