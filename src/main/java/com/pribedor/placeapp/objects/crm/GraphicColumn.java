/*
 * Describes one column of a graph, linked to a graph id and a question id. It carries a title,
 * question title, action and type, a reference value, a column value and a list of
 * GraphicColumnData points. It does not implement Serializable, so it cannot go where a
 * Serializable is required.
 */
package com.pribedor.placeapp.objects.crm;

import java.util.ArrayList;
import java.util.List;

public class GraphicColumn {
	
	long columnId;
	long graphId;
	long questId;
	String action;
	String questTitle;
	String title;
	String type;
	
	/**
	 * refValue and columnValue are stored as given; nothing here computes them from mData.
	 */
	float refValue;
	float columnValue;
	
	/**
	 * Starts empty and has no setter. getData returns this same list, so callers fill and read it
	 * directly.
	 */
	List<GraphicColumnData> mData = new ArrayList<>();


	public long getColumnId() {
		return columnId;
	}


	public void setColumnId(long columnId) {
		this.columnId = columnId;
	}


	public long getGraphId() {
		return graphId;
	}


	public void setGraphId(long graphId) {
		this.graphId = graphId;
	}


	public long getQuestId() {
		return questId;
	}


	public void setQuestId(long questId) {
		this.questId = questId;
	}


	public String getAction() {
		return action;
	}


	public void setAction(String action) {
		this.action = action;
	}


	public String getQuestTitle() {
		return questTitle;
	}


	public void setQuestTitle(String questTitle) {
		this.questTitle = questTitle;
	}


	public List<GraphicColumnData> getData() {
		return mData;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public float getRefValue() {
		return refValue;
	}


	public void setRefValue(float refValue) {
		this.refValue = refValue;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public float getColumnValue() {
		return columnValue;
	}


	public void setColumnValue(float columnValue) {
		this.columnValue = columnValue;
	}
	
	
	

}
