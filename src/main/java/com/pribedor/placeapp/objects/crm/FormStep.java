/*
 * Describes one step of a form: its form id, its name, an order value and a step id, each behind a
 * plain getter and setter.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object FormStep, as the parsers, tables and screens use it.
 */
public class FormStep implements Serializable {

	long formId;
	String name;
	/**
	 * Nothing here sorts or checks this value, so two steps may hold the same order, and an unset
	 * step reads 0.
	 */
	long order;
	long stepId;

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public long getStepId() {
		return stepId;
	}

	public void setStepId(long stepId) {
		this.stepId = stepId;
	}
}
