/*
 * Loads the Horus vehicle list and then fills in each vehicle with a separate detail request, so n
 * vehicles cost n + 1 calls. Each vehicle takes the fields that are present and non-null in its
 * detail response, including the consumption alert threshold, and gets its periods replaced. Only
 * vehicles left with at least one period are returned.
 */
package com.pribedor.placeapp.controls.ws.horus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.horus.Period;
import com.pribedor.placeapp.objects.horus.Vehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVehiclesTask extends BaseHorusTask<List<Vehicle>> {
    public GetVehiclesTask(@NonNull Context context, @Nullable ApiListener<List<Vehicle>> listener, String url) {
        super(context, listener, url);
    }

    @Override
    protected List<Vehicle> callApiMethod() throws Exception {
        List<Vehicle> listResult = new ArrayList<Vehicle>();

        // Only JSONException is caught here. Network or other errors thrown by mApi still leave
        // the method and produce no list.
        try {
            String output = mApi.getVehicles();

            JSONArray jsonArray = new JSONArray(output);

            for(int index = 0; index < jsonArray.length(); index++ ){
                Vehicle vehicle=new Vehicle(jsonArray.getJSONObject(index));

                // The detail request runs once per vehicle, in list order, and each runs only
                // after the previous one has finished.
                String output1 = mApi.getVehicleDetail(vehicle.getId());
                JSONObject jsonObject1 = new JSONObject(output1);

                if (jsonObject1.has("Auteur") && !jsonObject1.isNull("Auteur")) {
                    vehicle.setAuteur(jsonObject1.getString("Auteur"));
                }

                if (jsonObject1.has("IdEtablissement") && !jsonObject1.isNull("IdEtablissement")) {
                    vehicle.setEstablishmentId(jsonObject1.getLong("IdEtablissement"));
                }

                if (jsonObject1.has("CompteurDebutPeriode") && !jsonObject1.isNull("CompteurDebutPeriode")) {
                    vehicle.setCompteurDebutPeriode(jsonObject1.getLong("CompteurDebutPeriode"));
                }

                if (jsonObject1.has("AutorisationModifCompteurDebut") && !jsonObject1.isNull("AutorisationModifCompteurDebut")) {
                    vehicle.setAutorisationModifCompteurDebut(jsonObject1.getBoolean("AutorisationModifCompteurDebut"));
                }

                if (jsonObject1.has("SeuilAlerteConsommation") && !jsonObject1.isNull("SeuilAlerteConsommation")) {
                    vehicle.setSeuilAlerteConsommation(jsonObject1.getLong("SeuilAlerteConsommation"));
                }

                // Periods are cleared before refilling, so a vehicle whose detail has no Periodes
                // ends up empty and is left out below.
                vehicle.getPeriods().clear();
                if (jsonObject1.has("Periodes") && !jsonObject1.isNull("Periodes")) {
                    JSONArray periods = jsonObject1.getJSONArray("Periodes");

                    for (int index1 = 0; index1 < periods.length(); index1++) {
                        vehicle.getPeriods().add(new Period(periods.getJSONObject(index1)));
                    }
                }

                // For example, if the list holds three vehicles and the second has an empty
                // Periodes array, two vehicles are returned.
                if (vehicle.getPeriods().size() > 0) {
                    //Add vehicle
                    listResult.add(vehicle);
                }
            }
        }catch (JSONException e) {
            // malformed JSON: return the vehicles read so far
        }

        // If the third vehicle's detail text is not valid JSON, the loop stops there. Vehicles
        // kept before that point are still returned, and the third is not.
        return listResult;
    }
}
