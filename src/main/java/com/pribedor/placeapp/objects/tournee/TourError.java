/*
 * Plain holder for a tour code, a body string, a response string kept in the reponse field, and a
 * long date; unlike the other types in this package it does not implement Serializable.
 */
package com.pribedor.placeapp.objects.tournee;

public class TourError {
    String tourCode;
    String body;
    String reponse;
    long date;

    public TourError() {
    }

    public String getTourCode() {
        return tourCode;
    }

    public void setTourCode(String tourCode) {
        this.tourCode = tourCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getReponse() {
        return reponse;
    }

    public void setReponse(String reponse) {
        this.reponse = reponse;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
