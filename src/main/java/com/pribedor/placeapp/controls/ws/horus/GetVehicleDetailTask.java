/*
 * Refreshes one Vehicle in place from the Horus detail response. It requests details by the
 * vehicle's id and copies each field that is present and non-null. It replaces the vehicle's
 * periods with the ones in the response, and returns the same object the caller passed in.
 */
package com.pribedor.placeapp.controls.ws.horus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.horus.Period;
import com.pribedor.placeapp.objects.horus.Vehicle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVehicleDetailTask extends BaseHorusTask<Vehicle> {
    /**
     * The caller's vehicle, which supplies the id for the request and receives the results. It is
     * changed directly, not copied.
     */
    Vehicle vehicle;

    public GetVehicleDetailTask(@NonNull Context context, @Nullable ApiListener<Vehicle> listener, String url, Vehicle vehicle) {
        super(context, listener, url);
        this.vehicle = vehicle;
    }

    @Override
    protected Vehicle callApiMethod() throws Exception {
        String output = mApi.getVehicleDetail(vehicle.getId());

        JSONObject jsonObject = new JSONObject(output);

        // A key that is missing or null leaves the vehicle's current value in place. Only keys
        // holding a value overwrite it.
        if (jsonObject.has("Auteur") && !jsonObject.isNull("Auteur")) {
            vehicle.setAuteur(jsonObject.getString("Auteur"));
        }

        if (jsonObject.has("IdEtablissement") && !jsonObject.isNull("IdEtablissement")) {
            vehicle.setEstablishmentId(jsonObject.getLong("IdEtablissement"));
        }

        if (jsonObject.has("CompteurDebutPeriode") && !jsonObject.isNull("CompteurDebutPeriode")) {
            vehicle.setCompteurDebutPeriode(jsonObject.getLong("CompteurDebutPeriode"));
        }

        if (jsonObject.has("AutorisationModifCompteurDebut") && !jsonObject.isNull("AutorisationModifCompteurDebut")) {
            vehicle.setAutorisationModifCompteurDebut(jsonObject.getBoolean("AutorisationModifCompteurDebut"));
        }

        // Periods are cleared whatever the response holds. With no Periodes key, or a null one,
        // the vehicle ends up with zero periods rather than keeping the old ones.
        vehicle.getPeriods().clear();
        if (jsonObject.has("Periodes") && !jsonObject.isNull("Periodes")) {
            JSONArray periods = jsonObject.getJSONArray("Periodes");

            for (int index = 0; index < periods.length(); index++) {
                vehicle.getPeriods().add(new Period(periods.getJSONObject(index)));
            }
        }

        return vehicle;
    }
}
