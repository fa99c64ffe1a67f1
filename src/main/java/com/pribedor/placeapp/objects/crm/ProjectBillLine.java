/*
 * Mutable Serializable bill line that points back to its bill through billId and keeps quantity,
 * prices and tax as Strings exactly as set.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object ProjectBillLine, as the parsers, tables and screens use it.
 */
public class ProjectBillLine implements Serializable {

	long billId;
	long id;
	String name;
	/**
	 * priceFinal is stored, not computed: nothing here multiplies quantity by priceUnit or applies
	 * tax. It only agrees with them if the caller set it that way.
	 */
	String priceFinal;
	String priceUnit;
	String quantity;
	String tax;

	public long getBillId() {
		return billId;
	}

	public void setBillId(long billId) {
		this.billId = billId;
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

	public String getPriceFinal() {
		return priceFinal;
	}

	public void setPriceFinal(String priceFinal) {
		this.priceFinal = priceFinal;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}
}
