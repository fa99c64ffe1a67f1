package com.pribedor.placeapp.objects.crm;

/**
 * Immutable once constructed; there are no setters.
 */
public class CABDomain {
	
	long domainId;
	String name;
	int color;
	

	public CABDomain(long domainId, String name, int color) {
		this.domainId = domainId;
		this.name = name;
		this.color = color;
	}
	
	public long getDomainId() {
		return domainId;
	}
	public String getName() {
		return name;
	}
	public int getColor() {
		return color;
	}
	
	/**
	 * Two domains are equal when their domainId matches, whatever the name or color. hashCode is
	 * derived from domainId alone, so equal domains hash the same in hash-based collections.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof CABDomain) {
			return ((CABDomain) o).domainId == domainId;
		}
		// Any object that is not a CABDomain falls back to identity comparison and is never equal
		// to a domain.
		return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		return (int) (domainId ^ (domainId >>> 32));
	}
	
	

}
