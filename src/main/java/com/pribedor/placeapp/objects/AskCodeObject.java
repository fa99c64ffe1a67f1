/*
 * Serializable holder that a parser fills field by field. It has no logic, so every String may be
 * null if the reply lacked it.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * The registration answer of the place server: the result code, the lock type and the registered
 * user.
 */
public class AskCodeObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;
	private String firstName;
	private String lastName;
	/**
	 * Result code as an int, 0 until set; this class gives its values no meaning, and callers
	 * compare them themselves.
	 */
	private int ok;
	/**
	 * Kept as the server's text; nothing here restricts it to known values.
	 */
	private String placeLockType;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public int getOk() {
		return ok;
	}

	public void setOk(int ok) {
		this.ok = ok;
	}

	public String getPlaceLockType() {
		return placeLockType;
	}

	public void setPlaceLockType(String placeLockType) {
		this.placeLockType = placeLockType;
	}
}
