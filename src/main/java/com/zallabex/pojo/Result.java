/*
 * Represents one priced trip offer: price, origin, destination, dates, redirect URL, web service
 * id and an ordered list of Flights legs. It can be filled through setters or built straight from
 * a parsed feed Item, which seeds a single leg. Some setters go through Safe.isSafe and keep the
 * old value when it rejects the argument, while the origin, destination, date and web service id
 * setters assign anything, null included. Equality compares all fields, including the legs in
 * order, so reverseFlights changes which Results an instance equals.
 */
package com.zallabex.pojo;

import br.com.bravivex.util.Safe;

import com.zallabex.webservice.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Result implements Serializable {

    private ArrayList<Flights> flights = new ArrayList<Flights>();
    private double price;
    private String origin="";
    private String destination="";
    private String leaveDate="";
    private String returnDate="";
    private String redirectUrl = "";
    private String webServiceId = "";

    public Result() {
    }

    public Result(Item model) {

        // Double.parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so an Item without a usable lowestAdultPrice aborts
        // construction.
        this.price = Double.parseDouble(model.lowestAdultPrice);
        this.redirectUrl = model.redirectUrl;
        this.webServiceId = model.webServiceId;
        this.destination =model.destinationCityName;
        this.origin = model.originCityName;
        // The null checks keep the empty-string defaults when the feed omits the dates; a present
        // returnDate element with no text still stores null.
        if (model.leaveDate!=null)this.leaveDate = model.leaveDate;
        if (model.returnDate!=null)this.returnDate = model.returnDate.returnDate;
        // The seeded leg takes its airports from the Item's getOrigin and getDestination and its
        // airline from the leave airline, but has no times and zero stops.
        Flights flights = new Flights();
        flights.setArrAirport(model.getDestination());
        flights.setDepAirport(model.getOrigin());
        flights.setAirline(model.leaveAirline);
        this.flights.add(flights);
    }

    public void addFlight(Flights flight) {
        if (Safe.isSafe(flight)) this.flights.add(flight);
    }

    public List<Flights> getFlights() {
        return flights;
    }

    public void reverseFlights() {
        Collections.reverse(this.flights);
    }

    public void setFlights(ArrayList<Flights> flights) {
        if (Safe.isSafe(flights)) this.flights = flights;
    }

    public double getPrice() {
        return price;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public void setPrice(double price) {
        if (Safe.isSafe(price)) this.price = price;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        if (Safe.isSafe(redirectUrl)) this.redirectUrl = redirectUrl;
    }

    public String getWebServiceId() {
        return webServiceId;
    }

    public void setWebServiceId(String webServiceId) {
        this.webServiceId = webServiceId;
    }

    /**
     * EqualsBuilder compares doubles through Double.doubleToLongBits, so NaN equals NaN while 0.0
     * and -0.0 differ.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Result))  return false;
        Result other = (Result) o;
        return new EqualsBuilder()
                .append(redirectUrl, other.getRedirectUrl())
                .append(leaveDate, other.getLeaveDate())
                .append(webServiceId, other.getWebServiceId())
                .append(origin, other.getOrigin())
                .append(destination, other.getDestination())
                .append(returnDate, other.getReturnDate())
                .append(price, other.getPrice())
                .append(flights, other.getFlights())
                .build();
    }

    /**
     * Leaves price out while equals checks it; the contract still holds, since equal Results share
     * every hashed field.
     */
    @Override public int hashCode() {
        return new HashCodeBuilder()
                .append(leaveDate)
                .append(webServiceId)
                .append(origin)
                .append(destination)
                .append(returnDate)
                .append(flights)
                .append(redirectUrl)
                .build();
    }
}
