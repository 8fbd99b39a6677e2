/*
 * Filled by simple-xml from an item element. The public fields are set directly, while origin and
 * destination are private and read through getters. Serializable, so a whole fare, its ReturnDate
 * included, can be serialized, which requires ReturnDate to be Serializable as well.
 */
package com.zallabex.webservice;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One fare of the best-prices feed. Every element is optional, so a missing one stays null.
 * leaveDate is yyyy-MM-dd; returnDate is present only for a round trip.
 */
@Root(name="item", strict=false)
public class Item implements Serializable {

	/**
	 * The price stays text, and callers convert it themselves.
	 */
	@Element(required=false)
	public String lowestAdultPrice;

	@Element(required=false)
	public String redirectUrl;

	@Element(required=false)
	public String webServiceId;

	@Element(required=false)
	public String originCityName;

	@Element(required=false)
	public String destinationCityName;

	/**
	 * The explicit name maps these private fields to the origin and destination elements.
	 */
	@Element(name="origin", required=false)
	private String origin;

	@Element(name="destination", required=false)
	private String destination;

	@Element(required=false)
	public String leaveDate;

	@Element(required=false)
	public ReturnDate returnDate;

	@Element(required=false)
	public String leaveAirline;

	/** Airport code of departure. */
	public String getOrigin() {
		return origin;
	}

	/** Airport code of arrival. */
	public String getDestination() {
		return destination;
	}

	public String getLowestAdultPrice() {
		return lowestAdultPrice;
	}

	public String getDestinationCityName() {
		return destinationCityName;
	}

	public String getLeaveDate() {
		return leaveDate;
	}
}
