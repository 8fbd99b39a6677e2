/*
 * Holds one price search: its web service id, origin, destination, leave and return dates, and the
 * Result entries gathered for it. String fields start as empty strings and the list starts empty.
 * Every setter, like addResults, changes state only when Safe.isSafe accepts the argument, so a
 * rejected value leaves the previous one in place.
 */
package com.zallabex.pojo;

import br.com.bravivex.util.Safe;

import java.util.ArrayList;
import java.util.List;

public class BuscaPreco{

    private String webServiceId="";
    private String origin="";
    private String destination="";
    private String leaveDate="";
    private String returnDate="";
    private List<Result> results = new ArrayList<Result>();

    public void addResults(Result result){
        if (Safe.isSafe(result)) results.add(result);
    }

    public String getWebServiceId() {
        return webServiceId;
    }

    public void setWebServiceId(String webServiceId) {
        if (Safe.isSafe(webServiceId)) this.webServiceId = webServiceId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        if (Safe.isSafe(origin)) this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        if (Safe.isSafe(destination)) this.destination = destination;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        if (Safe.isSafe(leaveDate)) this.leaveDate = leaveDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        if (Safe.isSafe(returnDate)) this.returnDate = returnDate;
    }

    /**
     * Returns the live list, so callers that add to it bypass the Safe check in addResults.
     */
    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        if (Safe.isSafe(results)) this.results = results;
    }

}
