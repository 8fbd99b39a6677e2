/*
 * Describes one flight leg: airline, departure and arrival airports, a list of String arrays of
 * departure and arrival times, and a stop count. Setters assign only when Safe.isSafe accepts the
 * value and otherwise keep the empty-string or zero default. Equality and hashing cover all five
 * fields, so two legs built from the same data match even as separate instances.
 */
package com.zallabex.pojo;

import br.com.bravivex.util.Safe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Flights implements Serializable{
    private String airline = "";
    private String depAirport = "";
    private String arrAirport = "";
    private ArrayList<String[]> depAndArrTimes = new ArrayList<String[]>();
    private int stops;

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        if (Safe.isSafe(airline)) this.airline = airline;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public void setDepAirport(String depAirport) {
        if (Safe.isSafe(depAirport)) this.depAirport = depAirport;
    }

    public String getArrAirport() {
        return arrAirport;
    }

    public void setArrAirport(String arrAirport) {
        if (Safe.isSafe(arrAirport)) this.arrAirport = arrAirport;
    }

    /**
     * Returns the live list; adding to it after the object is in a hashed collection changes its
     * hashCode and can make it unfindable there.
     */
    public List<String[]> getDepAndArrTimes() {
        return depAndArrTimes;
    }

    public void addDepAndArrTimes(String[] depAndArrTime) {
        if (Safe.isSafe(depAndArrTime)) this.depAndArrTimes.add(depAndArrTime);
    }

    public void setDepAndArrTimes(ArrayList<String[]> depAndArrTimes) {
        if (Safe.isSafe(depAndArrTimes)) this.depAndArrTimes = depAndArrTimes;
    }

    public int getStops() {
        return stops;
    }

    public void setStops(int stops) {
        if (Safe.isSafe(stops)) this.stops = stops;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Flights))  return false;
        Flights other = (Flights) o;
        // The time lists become arrays so EqualsBuilder compares the contents of each inner String
        // array, which List.equals would compare by reference.
        return new EqualsBuilder()
                .append(airline, other.getAirline())
                .append(depAirport, other.getDepAirport())
                .append(arrAirport, other.getArrAirport())
                .append(depAndArrTimes.toArray(), other.getDepAndArrTimes().toArray())
                .append(stops, other.getStops())
                .build();
    }

    /**
     * Appends the same fields as equals in another order, which changes only the hash value, not
     * its agreement with equals.
     */
    @Override public int hashCode() {
        return new HashCodeBuilder()
                .append(airline)
                .append(depAndArrTimes.toArray())
                .append(arrAirport)
                .append(depAirport)
                .append(stops)
                .build();
    }

}
