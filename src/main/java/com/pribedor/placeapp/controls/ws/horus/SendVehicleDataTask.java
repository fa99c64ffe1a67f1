/*
 * Sends one period for a vehicle to the Horus API and reads the reply. The reply's error count and
 * summary are kept on the task for later reading through the getters. Only when the error count is
 * above zero does the task copy the server's after-entry state (author, establishment, start
 * counter, edit permission and periods) back into the caller's vehicle. The same vehicle object is
 * returned either way.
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

public class SendVehicleDataTask extends BaseHorusTask<Vehicle> {
    Vehicle data;
    Period period;
    String ResultatSynthetique;
    /**
     * Error count from the reply. It stays 0 when the key is absent, and then the vehicle is not
     * updated.
     */
    long NombreDeSaisiesEnErreur;

    public SendVehicleDataTask(@NonNull Context context, @Nullable ApiListener<Vehicle> listener, String url, Vehicle data, Period period) {
        super(context, listener, url);
        this.data = data;
        this.period = period;
    }

    @Override
    protected Vehicle callApiMethod() throws Exception {
        String output = mApi.sendPeriod(data, period);
        JSONObject jsonObject = new JSONObject(output);


        // Unlike the other keys, this one is checked only for presence, not for null.
        if (jsonObject.has("NombreDeSaisiesEnErreur")) {
            NombreDeSaisiesEnErreur = jsonObject.getLong("NombreDeSaisiesEnErreur");
        }

        if (jsonObject.has("ResultatSynthetique") && !jsonObject.isNull("ResultatSynthetique")) {
            ResultatSynthetique = jsonObject.getString("ResultatSynthetique");
        }

        // For example, with an error count of 2 and an EtatApresSaisie holding three periods, the
        // vehicle's periods become those three. With a count of 0, the vehicle comes back
        // unchanged.
        if (jsonObject.has("EtatApresSaisie") && !jsonObject.isNull("EtatApresSaisie") && NombreDeSaisiesEnErreur > 0) {
            JSONObject etatApresSaisieObject = jsonObject.getJSONObject("EtatApresSaisie");

            if (etatApresSaisieObject.has("Auteur") && !etatApresSaisieObject.isNull("Auteur")) {
                data.setAuteur(etatApresSaisieObject.getString("Auteur"));
            }

            if (etatApresSaisieObject.has("IdEtablissement") && !etatApresSaisieObject.isNull("IdEtablissement")) {
                data.setEstablishmentId(etatApresSaisieObject.getLong("IdEtablissement"));
            }

            if (etatApresSaisieObject.has("CompteurDebutPeriode") && !etatApresSaisieObject.isNull("CompteurDebutPeriode")) {
                data.setCompteurDebutPeriode(etatApresSaisieObject.getLong("CompteurDebutPeriode"));
            }

            if (etatApresSaisieObject.has("AutorisationModifCompteurDebut") && !etatApresSaisieObject.isNull("AutorisationModifCompteurDebut")) {
                data.setAutorisationModifCompteurDebut(etatApresSaisieObject.getBoolean("AutorisationModifCompteurDebut"));
            }

            // Inside this branch the old periods are always dropped; if EtatApresSaisie has no
            // Periodes, the vehicle is left with none.
            data.getPeriods().clear();
            if (etatApresSaisieObject.has("Periodes") && !etatApresSaisieObject.isNull("Periodes")) {
                JSONArray periods = etatApresSaisieObject.getJSONArray("Periodes");

                for (int index1 = 0; index1 < periods.length(); index1++) {
                    data.getPeriods().add(new Period(periods.getJSONObject(index1)));
                }
            }
        }

        return data;
    }

    /**
     * Returns the vehicle that was passed in, which callApiMethod may have changed in place.
     */
    public Vehicle getData() {
        return data;
    }

    /**
     * Meaningful only after callApiMethod has run; before that it reads 0.
     */
    public long getNombreDeSaisiesEnErreur() {
        return NombreDeSaisiesEnErreur;
    }

    /**
     * Null until a reply with a non-null ResultatSynthetique has been read.
     */
    public String getResultatSynthetique() {
        return ResultatSynthetique;
    }
}
