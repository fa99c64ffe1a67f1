/*
 * Wraps a fleet REST service through a string-returning HTTP helper: the read methods issue GETs
 * to collection or item paths and hand back the raw response text. The two send methods build a
 * JSON vehicle body with a Periodes array and PUT it to the same vehicles path. Every request
 * carries the headers from getHeaders, which put the token given at construction into a bearer
 * Authorization header.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;

import com.pribedor.placeapp.controls.http.StringHttpApi;
import com.pribedor.placeapp.objects.horus.Period;
import com.pribedor.placeapp.objects.horus.Vehicle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorusApi extends BaseApi {

    StringHttpApi mHttpApi;
    String authToken;

    public HorusApi(Context context, String authToken) {
        super(context, "https://fleet-api.example/api/v1");
        mHttpApi = new StringHttpApi(context);
        this.authToken = authToken;
    }

    public String getVehicles() throws Exception {
        return mHttpApi.doHttpGet(mDomain + "/vehicules", getHeaders(), null);
    }

    public String getVehicleDetail(long IdVehicule) throws Exception {
        return mHttpApi.doHttpGet(mDomain + "/vehicules/" + IdVehicule, getHeaders(), null);
    }

    public String getContract() throws Exception {
        return mHttpApi.doHttpGet(mDomain + "/contrats", getHeaders(), null);
    }

    public String sendVehicleData(Vehicle vehicle) throws Exception {
        // Formats each period's epoch milliseconds as year-month-day, a literal T, then
        // hour:minute:second in the default time zone. A new instance per call keeps calls
        // independent, since SimpleDateFormat holds mutable state.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        JSONObject object = new JSONObject();
        object.put("Affectation", vehicle.getAffectation());
        object.put("Auteur", vehicle.getAuteur());
        object.put("IdVehicule", vehicle.getId());
        object.put("IdEtablissement", vehicle.getEstablishmentId());
        // The start counter comes from the vehicle here, whereas sendPeriod takes it from the
        // period being sent.
        object.put("CompteurDebutPeriode", vehicle.getCompteurDebutPeriode());
        object.put("AutorisationModifCompteurDebut", vehicle.isAutorisationModifCompteurDebut());
        JSONArray jsonArray = new JSONArray();
        // Adds one JSON entry per period in list order, so an empty list sends an empty Periodes
        // array.
        for (Period period : vehicle.getPeriods()) {
            JSONObject periodObject = new JSONObject();
            periodObject.put("DateDebut", dateFormat.format(new Date(period.getDateBegin())));
            periodObject.put("DateFin", dateFormat.format(new Date(period.getDateEnd())));
            // CompteurFinal is filled from getCompteurFinal here, as sendPeriod does
            // for the same key.
            periodObject.put("CompteurFinal", period.getCompteurFinal());
            periodObject.put("KilometragePrive", period.getKilometragePrive());
            jsonArray.put(periodObject);
        }
        object.put("Periodes", jsonArray);

        // The JSON text is the PUT body, and the server's reply is returned unparsed to the
        // caller.
        return mHttpApi.doHttpPut(mDomain + "/vehicules", getHeaders(), object.toString());
    }

    public String sendPeriod(Vehicle vehicle, Period period) throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        JSONObject object = new JSONObject();
        object.put("Affectation", vehicle.getAffectation());
        object.put("Auteur", vehicle.getAuteur());
        object.put("IdVehicule", vehicle.getId());
        object.put("IdEtablissement", vehicle.getEstablishmentId());
        // Here the start counter is the period's own value, so a single period goes out with its
        // own starting reading.
        object.put("CompteurDebutPeriode", period.getCompteurrDebut());
        object.put("AutorisationModifCompteurDebut", vehicle.isAutorisationModifCompteurDebut());
        JSONArray jsonArray = new JSONArray();
        JSONObject periodObject = new JSONObject();
        periodObject.put("DateDebut", dateFormat.format(new Date(period.getDateBegin())));
        periodObject.put("DateFin", dateFormat.format(new Date(period.getDateEnd())));
        periodObject.put("CompteurFinal", period.getCompteurFinal());
        periodObject.put("KilometragePrive", period.getKilometragePrive());
        jsonArray.put(periodObject);

        object.put("Periodes", jsonArray);

        return mHttpApi.doHttpPut(mDomain + "/vehicules", getHeaders(), object.toString());
    }

    private Map<String, String> getHeaders() {
        // A LinkedHashMap keeps Authorization ahead of Content-Type in insertion order. A new map
        // is built for each request.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Authorization", "bearer " + authToken);
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
