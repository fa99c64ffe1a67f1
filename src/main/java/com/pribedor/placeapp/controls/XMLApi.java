/*
 * Downloads per-account XML documents as strings with HTTP GET. Both getters build the URL from
 * the "urlpicture" and "PlaceAppId" configuration values plus the account id, and send it through
 * the StringHttpApi made in the constructor with two empty maps. The service URL handed to the
 * base class is not used by these two getters.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.http.StringHttpApi;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

import java.util.HashMap;

public class XMLApi extends BaseApi {

	StringHttpApi mHttpApi;
	public XMLApi(Context context) {
		super(context, "https://services.example/MobileApplication/PlaceServiceV9.asmx");
		mHttpApi = new StringHttpApi(context);
	}

	public String getConfig(int accountId) throws Exception {
		// For account 7 this requests
		// <urlpicture>/upload/placeapplication/<PlaceAppId>/XML7config.xml, with no separator
		// between the id and the file name; getData differs only in the data.xml suffix.
		return mHttpApi.doHttpGet( ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/placeapplication/" + ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceAppId") + "/XML" + accountId + "config.xml",
				new HashMap<String, String>(),
				new HashMap<String, String>());
	}
	public String getData(int accountId) throws Exception {
		return mHttpApi.doHttpGet( ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/placeapplication/" + ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceAppId") + "/XML" + accountId + "data.xml",
				new HashMap<String, String>(),
				new HashMap<String, String>());
	}
}
