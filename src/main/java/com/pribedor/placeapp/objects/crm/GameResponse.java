/*
 * Summarises one played game with its id, title and picture, a responseDate held as a long, and
 * two int counters, nbResponse and nbGoodResponse.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object GameResponse, as the parsers, tables and screens use it.
 */
public class GameResponse implements Serializable {

	long gameId;
	/**
	 * The two counters are set independently; no code here keeps nbGoodResponse at or below
	 * nbResponse or derives one from the other.
	 */
	int nbGoodResponse;
	int nbResponse;
	String picture;
	long responseDate;
	String title;

	public long getGameId() {
		return gameId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public int getNbGoodResponse() {
		return nbGoodResponse;
	}

	public void setNbGoodResponse(int nbGoodResponse) {
		this.nbGoodResponse = nbGoodResponse;
	}

	public int getNbResponse() {
		return nbResponse;
	}

	public void setNbResponse(int nbResponse) {
		this.nbResponse = nbResponse;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public long getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(long responseDate) {
		this.responseDate = responseDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
