/*
 * Holds string-keyed string values under a ref id and an order id. getValues returns the live map,
 * which is the only way to add entries.
 */
package com.pribedor.placeapp.objects.crm;

import java.util.HashMap;
import java.util.Map;

public class DRData {
	
	long refId;
	Map<String, String> values = new HashMap<String, String>();
	long orderId;
	public long getRefId() {
		return refId;
	}
	public void setRefId(long refId) {
		this.refId = refId;
	}
	public Map<String, String> getValues() {
		return values;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	

}
