/*
 * Serializable bean for a task's next step: id, name, action type and order, each set and read
 * through an unchecked getter and setter.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object TaskNextStep, as the parsers, tables and screens use it.
 */
public class TaskNextStep implements Serializable {

	/**
	 * With no serialVersionUID declared, the JVM derives one from the class shape, so changing
	 * these fields stops earlier serialized copies from being read.
	 */
	String actionType;
	long id;
	String name;
	int order;

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
