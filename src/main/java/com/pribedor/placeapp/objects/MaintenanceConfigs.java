/*
 * Serializable settings record tied to a manager id: four colour strings, a theme, a url, an icon
 * and seven boolean switches for events, messages and contact channels. With no explicit
 * constructor, a fresh object has managerID 0, null strings and every switch false; values change
 * only through the setters and are read back unchanged.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class MaintenanceConfigs implements Serializable {

	/**
	 * Serialization id set to 1; changing it makes previously serialized configs unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 until setManagerID is called, so here 0 cannot be told apart from an unset id.
	 */
	private long managerID;
	/**
	 * Colours are kept as raw strings; no format is parsed or validated in this class.
	 */
	private String colorText;
	private String colorBack;
	private String colorTextLight;
	private String colorBackLight;
	private String theme;
	private String url;
	private String icon;
	private boolean isEvent;
	private boolean isMessage;
	private boolean isContact;
	/**
	 * The four contact-channel flags are stored separately from isContact and nothing here ties
	 * them together, so isContact may be false while a channel flag is true.
	 */
	private boolean isContactMessage;
	private boolean isContactMail;
	private boolean isContactSms;
	private boolean isContactTel;

	public boolean isContactTel() {
		return isContactTel;
	}

	public void setContactTel(boolean isContactTel) {
		this.isContactTel = isContactTel;
	}

	public boolean isContactSms() {
		return isContactSms;
	}

	public void setContactSms(boolean isContactSms) {
		this.isContactSms = isContactSms;
	}

	public boolean isContactMail() {
		return isContactMail;
	}

	public void setContactMail(boolean isContactMail) {
		this.isContactMail = isContactMail;
	}

	public boolean isContactMessage() {
		return isContactMessage;
	}

	public void setContactMessage(boolean isContactMessage) {
		this.isContactMessage = isContactMessage;
	}

	public boolean isContact() {
		return isContact;
	}

	public void setContact(boolean isContact) {
		this.isContact = isContact;
	}

	public boolean isEvent() {
		return isEvent;
	}

	public void setEvent(boolean isEvent) {
		this.isEvent = isEvent;
	}

	public boolean isMessage() {
		return isMessage;
	}

	public void setMessage(boolean isMessage) {
		this.isMessage = isMessage;
	}

	public String getColorText() {
		return colorText;
	}

	public void setColorText(String colorText) {
		this.colorText = colorText;
	}

	public String getColorBack() {
		return colorBack;
	}

	public void setColorBack(String colorBack) {
		this.colorBack = colorBack;
	}

	public String getColorTextLight() {
		return colorTextLight;
	}

	public void setColorTextLight(String colorTextLight) {
		this.colorTextLight = colorTextLight;
	}

	public String getColorBackLight() {
		return colorBackLight;
	}

	public void setColorBackLight(String colorBackLight) {
		this.colorBackLight = colorBackLight;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getManagerID() {
		return managerID;
	}

	public void setManagerID(long managerID) {
		this.managerID = managerID;
	}

}
