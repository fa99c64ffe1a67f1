/*
 * Loads all fournisseur data for one user in three requests: ovourages, projects and project
 * documents. Each document is moved into the doc list of the project whose getProjectDocId
 * matches, and both lists are returned together in a GetDataResult.
 */
package com.pribedor.placeapp.controls.ws.crm.fournisseur;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crm.FournisseurOvourage;
import com.pribedor.placeapp.objects.crm.FournisseurProject;
import com.pribedor.placeapp.objects.crm.FournisseurProjectDoc;

import java.util.Collections;
import java.util.List;

public class GetDataTask extends BaseCRMTask<GetDataTask.GetDataResult> {

	long userId;
	public GetDataTask(Context context, @Nullable ApiListener<GetDataTask.GetDataResult> aListener, long userId) {
		super(context, aListener);
		this.userId = userId;
	}

	@Override
	protected GetDataResult callApiMethod() throws Exception {
		GetDataResult getDataResult = new GetDataResult();
		getDataResult.ovourageList = mApi.getFournisseurOvourages(userId);
		getDataResult.projectList = mApi.getFournisseurProjects(userId);
		// Trie les doc puis les rattache a leur projet
		List<FournisseurProjectDoc> docList = mApi.getFournisseurProjectDocs(userId);
		// Sorting first means each project's doc list ends up in the order set by
		// FournisseurProjectDoc's compareTo.
		Collections.sort(docList);
		for(FournisseurProject project:getDataResult.projectList){
			for(int i = 0; i < docList.size(); i++){
				FournisseurProjectDoc doc = docList.get(i);
				if(doc.getProjectDocId() == project.getProjectDocId()){
					project.getDocList().add(doc);
					// Removing a matched doc and stepping i back keeps the next element from being
					// skipped. For example, with docs [a(p1), c(p1)], matching a and removing it
					// moves c to index 0, and i-- makes the loop check it. Docs that match no
					// project are never attached.
					docList.remove(i);
					i--;
				}
			}
		}
		return getDataResult;
	}

	/**
	 * Holds the two result lists so a single task can deliver them to one listener.
	 */
	public static class GetDataResult{
		public List<FournisseurOvourage> ovourageList;
		public List<FournisseurProject> projectList;
	}
}
