/*
 * Serializable record of one alert theme whose boolean flags are independent. No setter touches
 * another field, so combinations such as a mandatory but unselected theme are left for callers to
 * rule out.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * One alert theme the device can subscribe to: whether it is active, mandatory or selected, and
 * whether the user changed it.
 */
public class AlertSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean active;
	/**
	 * Not updated by setSelected or any other setter; callers that change the selection must set
	 * it too if they rely on it to find edited settings.
	 */
	private boolean changed;
	/**
	 * Text, not a number; this class never parses or checks it.
	 */
	private String distance;
	private long id;
	private String name;
	private boolean obligatoire;
	private boolean selected;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isObligatoire() {
		return obligatoire;
	}

	public void setObligatoire(boolean obligatoire) {
		this.obligatoire = obligatoire;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
