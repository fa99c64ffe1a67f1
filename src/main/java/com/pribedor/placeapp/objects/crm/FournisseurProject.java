/*
 * Describes one project by its name, a template document title, the ids projectDocId and
 * projectId, and a list of FournisseurProjectDoc entries.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM object FournisseurProject, as the parsers, tables and screens use it.
 */
public class FournisseurProject implements Serializable {

	/**
	 * Created empty and never replaced by any method here; getDocList hands out this same list, so
	 * documents are added to it directly and every holder of the reference sees the change.
	 */
	List<FournisseurProjectDoc> docList = new ArrayList<>();
	long projectDocId;
	String projectName;
	String templateDocTitle;
	long projectId;

	public List<FournisseurProjectDoc> getDocList() {
		return docList;
	}

	public long getProjectDocId() {
		return projectDocId;
	}

	public void setProjectDocId(long projectDocId) {
		this.projectDocId = projectDocId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getTemplateDocTitle() {
		return templateDocTitle;
	}

	public void setTemplateDocTitle(String templateDocTitle) {
		this.templateDocTitle = templateDocTitle;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
}
