/*
 * A mutable holder with a no-argument constructor and one getter and setter per field. Any field
 * never set reads as null.
 */
package com.pribedor.placeapp.controls.ws.tournee;

/**
 * What a MULTIASSETLOCCI block of a tour reply tells about an element (parent code, serial number
 * and maker), kept until the MOP_VIEWLOCAL block of the same asset and location is read.
 */
public class ElementTempData {
    String code;
    String serialNumber;
    String constructor;

    public ElementTempData() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConstructor() {
        return constructor;
    }

    public void setConstructor(String constructor) {
        this.constructor = constructor;
    }
}
