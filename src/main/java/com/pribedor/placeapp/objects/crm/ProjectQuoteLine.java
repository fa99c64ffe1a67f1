/*
 * Mutable Serializable quote line that mirrors ProjectBillLine field for field, except that it
 * points to its quote through quoteId instead of billId.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object ProjectQuoteLine, as the parsers, tables and screens use it.
 */
public class ProjectQuoteLine implements Serializable {

	long id;
	String name;
	/**
	 * priceFinal is kept as given; nothing here derives it from quantity, priceUnit or tax, and
	 * all four stay as unparsed text.
	 */
	String priceFinal;
	String priceUnit;
	String quantity;
	/**
	 * quoteId defaults to 0 until setQuoteId runs.
	 */
	long quoteId;
	String tax;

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

	public long getQuoteId() {
		return quoteId;
	}

	public void setQuoteId(long quoteId) {
		this.quoteId = quoteId;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}
}
