/*
 * Marker interface for web-service controllers; it declares no methods.
 */
package com.pribedor.placeapp.controls.ws;

public interface BaseWSControl {
}
