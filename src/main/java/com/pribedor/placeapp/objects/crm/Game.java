/*
 * Holds the settings of one game: title, type, colours, icon names, background and picture. It
 * also keeps progress state, namely a submitted flag and the last question id. Its GameQuestion
 * objects sit in a list that is created with the object and handed out by reference. Callers fill
 * and edit that list in place, because there is no setter to replace it.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * CLASS DE GESTION DES Game
 *
 * */
public class Game implements Serializable {

	long id;
	String title;
	String type;

	/**
	 * Colours are kept as plain int values; nothing here checks or converts them.
	 */
	int backgroundColor;
	int textColor;
	int buttonColor;
	int buttonTextColor;
	int buttonHightlightColor;
	String iconPosition;
	/**
	 * The getter and setter drop the "is" prefix (isOne() and setOne), which is bean naming for a
	 * boolean field.
	 */
	boolean isOne;
	String icon;
	String goodIcon;
	String wrongIcon;
	String iconBtGood;
	String iconBtWrong;
	String gameBackground;
	String picture;

	/**
	 * isSubmitted and lastQuestionId are independent fields. Setting one never changes the other,
	 * so callers must keep them in step.
	 */
	boolean isSubmitted;
	long lastQuestionId;

	/**
	 * Created at construction, so getQuestions never returns null. Serializing a Game also
	 * serializes this list, which requires its elements to be serializable.
	 */
	ArrayList<GameQuestion> questions = new ArrayList<>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getButtonColor() {
		return buttonColor;
	}

	public void setButtonColor(int buttonColor) {
		this.buttonColor = buttonColor;
	}

	public int getButtonTextColor() {
		return buttonTextColor;
	}

	public void setButtonTextColor(int buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	public int getButtonHightlightColor() {
		return buttonHightlightColor;
	}

	public void setButtonHightlightColor(int buttonHightlightColor) {
		this.buttonHightlightColor = buttonHightlightColor;
	}

	public String getIconPosition() {
		return iconPosition;
	}

	public void setIconPosition(String iconPosition) {
		this.iconPosition = iconPosition;
	}

	public boolean isOne() {
		return isOne;
	}

	public void setOne(boolean one) {
		isOne = one;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGoodIcon() {
		return goodIcon;
	}

	public void setGoodIcon(String goodIcon) {
		this.goodIcon = goodIcon;
	}

	public String getWrongIcon() {
		return wrongIcon;
	}

	public void setWrongIcon(String wrongIcon) {
		this.wrongIcon = wrongIcon;
	}

	public String getIconBtGood() {
		return iconBtGood;
	}

	public void setIconBtGood(String iconBtGood) {
		this.iconBtGood = iconBtGood;
	}

	public String getIconBtWrong() {
		return iconBtWrong;
	}

	public void setIconBtWrong(String iconBtWrong) {
		this.iconBtWrong = iconBtWrong;
	}

	public String getGameBackground() {
		return gameBackground;
	}

	public void setGameBackground(String gameBackground) {
		this.gameBackground = gameBackground;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public boolean isSubmitted() {
		return isSubmitted;
	}

	public void setSubmitted(boolean submitted) {
		isSubmitted = submitted;
	}

	public long getLastQuestionId() {
		return lastQuestionId;
	}

	public void setLastQuestionId(long lastQuestionId) {
		this.lastQuestionId = lastQuestionId;
	}

	/**
	 * Returns the live list, not a copy, so any addition or removal by the caller changes this
	 * Game.
	 */
	public ArrayList<GameQuestion> getQuestions() {
		return questions;
	}
}
