/*
 * Keeps one graphic's ids, names, display settings and three flags as plain Serializable
 * properties. It refers to other records only by id and name pairs (formId, groupId and groupName,
 * questId and questTitle), each set separately, so nothing keeps an id and its name in step.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object DigitalGraphic, as the parsers, tables and screens use it.
 */
public class DigitalGraphic implements Serializable {

	/**
	 * action, defaultDisplay and type are free strings; the class accepts any value and checks
	 * none.
	 */
	String action;
	String defaultDisplay;
	long formId;
	long graphId;
	long groupId;
	String groupName;
	String name;
	/**
	 * nbDisplay is an int that reads 0 until set; no bound is checked.
	 */
	int nbDisplay;
	long questId;
	String questTitle;
	String type;
	/**
	 * active, graph and tab are independent flags, all false until set; nothing here stops graph
	 * and tab from both being true.
	 */
	boolean active;
	boolean graph;
	boolean tab;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDefaultDisplay() {
		return defaultDisplay;
	}

	public void setDefaultDisplay(String defaultDisplay) {
		this.defaultDisplay = defaultDisplay;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public long getGraphId() {
		return graphId;
	}

	public void setGraphId(long graphId) {
		this.graphId = graphId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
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

	public long getQuestId() {
		return questId;
	}

	public void setQuestId(long questId) {
		this.questId = questId;
	}

	public String getQuestTitle() {
		return questTitle;
	}

	public void setQuestTitle(String questTitle) {
		this.questTitle = questTitle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isGraph() {
		return graph;
	}

	public void setGraph(boolean graph) {
		this.graph = graph;
	}

	public boolean isTab() {
		return tab;
	}

	public void setTab(boolean tab) {
		this.tab = tab;
	}
}
