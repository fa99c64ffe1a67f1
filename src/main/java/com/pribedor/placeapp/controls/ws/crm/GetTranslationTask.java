/*
 * Loads the CRM translations for the session's current language, saves all of them through
 * TranslationsDataHelper, and returns the same list as the task result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.TranslationsDataHelper;

import java.util.ArrayList;

public class GetTranslationTask extends BaseCRMTask<ArrayList<Translation>>{
    public GetTranslationTask(Context context, @Nullable ApiListener<ArrayList<Translation>> listener) {
        super(context, listener);
    }

    @Override
    protected ArrayList<Translation> callApiMethod() throws Exception {
        // A new SessionManager on the application context supplies the language, so the language
        // used is the one the session holds when the task runs.
        SessionManager session = new SessionManager(IApplication.getInstance());
        ArrayList<Translation> data = mApi.crmGetTranslation(session.getLanguage());
        TranslationsDataHelper.getInstance(IApplication.getInstance()).saveAll(data);
        return data;
    }
}
