/*
 * Serializable record pairing a manager id, an app id and a manager mail with five boolean role
 * flags. A new instance has zero ids, a null mail and all flags false until setters fill them.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

public class MaintenanceObject implements Serializable {

	/**
	 * Serialization id fixed at 1; changing it breaks reading of stored instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are longs defaulting to 0, which here is indistinguishable from a real id of 0.
	 */
	private long managerID;
	private long appID;
	private String managerMail;
	private boolean managerIsAdmin;
	/**
	 * These four flags and managerIsAdmin are independent; the class never enforces that only one
	 * of them is true.
	 */
	private boolean managerIsNW;
	private boolean managerIsFR;
	private boolean managerIsAL;
	private boolean managerIsMA;

	public long getManagerID() {
		return managerID;
	}

	public void setManagerID(long managerID) {
		this.managerID = managerID;
	}

	public long getAppID() {
		return appID;
	}

	public void setAppID(long appID) {
		this.appID = appID;
	}

	public boolean isManagerIsAdmin() {
		return managerIsAdmin;
	}

	public void setManagerIsAdmin(boolean managerIsAdmin) {
		this.managerIsAdmin = managerIsAdmin;
	}

	public String getManagerMail() {
		return managerMail;
	}

	public void setManagerMail(String managerMail) {
		this.managerMail = managerMail;
	}

	public boolean isManagerIsNW() {
		return managerIsNW;
	}

	public void setManagerIsNW(boolean managerIsNW) {
		this.managerIsNW = managerIsNW;
	}

	public boolean isManagerIsFR() {
		return managerIsFR;
	}

	public void setManagerIsFR(boolean managerIsFR) {
		this.managerIsFR = managerIsFR;
	}

	public boolean isManagerIsAL() {
		return managerIsAL;
	}

	public void setManagerIsAL(boolean managerIsAL) {
		this.managerIsAL = managerIsAL;
	}

	public boolean isManagerIsMA() {
		return managerIsMA;
	}

	public void setManagerIsMA(boolean managerIsMA) {
		this.managerIsMA = managerIsMA;
	}

}
