/*
 * Carries an API call failure as a checked exception: the text passed to super is what getMessage
 * returns, while an optional detail text, numeric error code and sent content are kept in fields
 * that the constructors fill and the setters can change later.
 */
package com.pribedor.placeapp.controls;

/**
 * class to represent an exception which has occured during a call to API.
 */
public class ApiException extends Exception {

	/**
	 * Holds the pDetailError argument, not the message given to super, so getDetailMessage and
	 * getMessage can return different texts.
	 */
	String detailMessage;
	/**
	 * Stays 0 when a constructor without pErrorCode is used.
	 */
	int errorCode;
	String contentSent;

	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	public ApiException(String detailMessage, String pDetailError) {
		super(detailMessage);
		this.detailMessage = pDetailError;
	}

	public ApiException(int pErrorCode, String detailMessage, String pDetailError) {
		super(detailMessage);
		this.errorCode = pErrorCode;
		this.detailMessage = pDetailError;
	}

	public ApiException(int pErrorCode, String detailMessage, String pDetailError, String contentSent) {
		super(detailMessage);
		this.errorCode = pErrorCode;
		this.detailMessage = pDetailError;
		this.contentSent = contentSent;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String pDetailMessage) {
		this.detailMessage = pDetailMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int pErrorCode) {
		this.errorCode = pErrorCode;
	}

	public String getContentSent() {
		return contentSent;
	}

	public void setContentSent(String pContentSent) {
		this.contentSent = pContentSent;
	}

}
