/*
 * Holds one question of a game: gameId links it to its game, order places it, and title, text,
 * picture, sound and video hold its content as strings. The answers sit in five separate String
 * fields, response and response1 to response4, while goodResponse and lastResponse are ints.
 * Nothing in this class ties those ints to any of the strings, checks their range or compares them
 * with each other.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object GameQuestion, as the parsers, tables and screens use it.
 */
public class GameQuestion implements Serializable {

	long gameId;
	/**
	 * Both int fields start at 0, so a question that never had goodResponse or lastResponse
	 * assigned reads 0 for each.
	 */
	int goodResponse;
	long id;
	int lastResponse;
	/**
	 * This is a long with no sorting or uniqueness check here; callers that put questions in order
	 * must sort on it themselves.
	 */
	long order;
	String picture;
	String response;
	String response1;
	String response2;
	String response3;
	String response4;
	String sound;
	String text;
	String title;
	String type;
	String video;

	public long getGameId() {
		return gameId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public int getGoodResponse() {
		return goodResponse;
	}

	public void setGoodResponse(int goodResponse) {
		this.goodResponse = goodResponse;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getLastResponse() {
		return lastResponse;
	}

	public void setLastResponse(int lastResponse) {
		this.lastResponse = lastResponse;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getResponse1() {
		return response1;
	}

	public void setResponse1(String response1) {
		this.response1 = response1;
	}

	public String getResponse2() {
		return response2;
	}

	public void setResponse2(String response2) {
		this.response2 = response2;
	}

	public String getResponse3() {
		return response3;
	}

	public void setResponse3(String response3) {
		this.response3 = response3;
	}

	public String getResponse4() {
		return response4;
	}

	public void setResponse4(String response4) {
		this.response4 = response4;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
