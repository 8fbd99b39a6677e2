/*
 * Turns web-service JSON into model lists: price search results become Result objects with their
 * Flights, and the service catalogue becomes ZallabexServicos with airport substitutions. Optional
 * scalar fields default to "" or 0. Required arrays and fields are read directly, so any missing
 * one throws JSONException out of the method and no partial list is returned.
 */
package com.zallabex.parser;

import com.zallabex.pojo.AirportSubstitution;
import com.zallabex.pojo.Flights;
import com.zallabex.pojo.Result;
import com.zallabex.pojo.ZallabexServicos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZallabexWebServiceParser {

	/**
	 * Expects an array of searches, each with route fields and a results array. Every entry in
	 * results becomes one Result that copies the route fields from its parent search, so two
	 * searches with three results each give six Results.
	 */
	public  List<Result> parseBuscaPreco(String result) throws JSONException{
		List<Result> buscaPrecosResult = new ArrayList<Result>();
		
			JSONArray resultArray = new JSONArray(result);
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject jsonObject = resultArray.getJSONObject(i);
				JSONArray results = jsonObject.getJSONArray("results");
				for (int j = 0; j < results.length(); j++) {
					JSONObject resultArrayObject = results.getJSONObject(j);
					
					Result resultObject = new Result();
					buscaPrecosResult.add(resultObject);
					
					resultObject.setWebServiceId(jsonObject.has("webServiceId")?jsonObject.getString("webServiceId"):"");
					resultObject.setDestination(jsonObject.has("destination")?jsonObject.getString("destination"):"");
					resultObject.setLeaveDate(jsonObject.has("leaveDate")?jsonObject.getString("leaveDate"):"");
					resultObject.setOrigin(jsonObject.has("origin")?jsonObject.getString("origin"):"");
					resultObject.setReturnDate(jsonObject.has("returnDate")?jsonObject.getString("returnDate"):"");
					
					// An absent price becomes 0.
					resultObject.setPrice(resultArrayObject.has("price")?resultArrayObject.getDouble("price"):0);
					resultObject.setRedirectUrl(resultArrayObject.has("redirectUrl")?resultArrayObject.getString("redirectUrl"):"");
					// flights, and below it depAndArrTimes, must be present, because unlike the
					// fields above they have no has() guard.
					JSONArray flightArrayJson = resultArrayObject.getJSONArray("flights");
					
					for (int k = 0; k < flightArrayJson.length(); k++) {
						
						
						JSONObject flightJson = flightArrayJson.getJSONObject(k);
						
						Flights flight = new Flights();
						flight.setAirline(flightJson.has("airline")?flightJson.getString("airline"):"");
						flight.setArrAirport(flightJson.has("arrAirport")?flightJson.getString("arrAirport"):"");
						flight.setDepAirport(flightJson.has("depAirport")?flightJson.getString("depAirport"):"");
						flight.setStops(flightJson.has("stops")?flightJson.getInt("stops"):0);
						
						JSONArray depArrArray = flightJson.getJSONArray("depAndArrTimes");
						
						// Each entry is itself an array of strings, copied into a String[] of the
						// same length, so [["08:00","10:15"]] adds one two-element array.
						for (int l = 0; l < depArrArray.length(); l++) {
							JSONArray depArrArrayTimes = depArrArray.getJSONArray(l);
							List<String> array = new ArrayList<String>();
							for (int m = 0; m < depArrArrayTimes.length(); m++) {
								array.add(depArrArrayTimes.getString(m));
							}
							
							String[] timesArray = new String[array.size()];
							array.toArray(timesArray);
							flight.addDepAndArrTimes(timesArray);
						}
						
						resultObject.addFlight(flight);
					}
				}
			}
		return buscaPrecosResult;
	}
	
	/**
	 * A null result returns an empty list. Each top-level key is a service id whose object must
	 * contain isByAirline, name and airportSubstitutionLists.
	 */
	public static List<ZallabexServicos> parseListaServicos(String result) throws JSONException{
		List<ZallabexServicos> zallabexServicos = new ArrayList<ZallabexServicos>();
		
		if(result != null){
			JSONObject servicos = new JSONObject(result);
			Iterator<String> stringIterator = servicos.keys();
			while (stringIterator.hasNext()) {
				ZallabexServicos zallabexServico = new ZallabexServicos();
				String key = stringIterator.next();
				JSONObject servico = servicos.getJSONObject(key);
				zallabexServico.setWebServiceId(key);
				zallabexServico.setByAirline(servico.getBoolean("isByAirline"));
				zallabexServico.setName(servico.getString("name"));
				Object object = servico.get("airportSubstitutionLists");
				// Substitutions are read only when the value is an object, and any other JSON type
				// leaves the service with none. Each key names an airport, and its array lists the
				// replacement names.
				if(object instanceof JSONObject){
					JSONObject airportSubstitutionLists = (JSONObject) object;
					Iterator<String> airporsIterator = airportSubstitutionLists.keys();
					while (airporsIterator.hasNext()) {
						String airportKey = airporsIterator.next();
						AirportSubstitution airportSubstitution = new AirportSubstitution();
						airportSubstitution.setName(airportKey);
						JSONArray airportReplacesArray = airportSubstitutionLists.getJSONArray(airportKey);
						for (int i = 0; i < airportReplacesArray.length(); i++) {
							String replaceWith = airportReplacesArray.getString(i);
							airportSubstitution.addReplaceWith(replaceWith);
						}
						zallabexServico.addAirportSubstitutionLists(airportSubstitution);
					}
				}
				zallabexServicos.add(zallabexServico);
			}
		}
		
		return zallabexServicos;
	}
	
	

}
