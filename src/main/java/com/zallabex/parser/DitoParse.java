/*
 * Reads the data object of a social-login reply and stores its reference and signed_request values
 * on the DitoFacede given to the constructor.
 */
package com.zallabex.parser;

import com.zallabex.manager.DitoFacede;

import org.json.JSONException;
import org.json.JSONObject;

public class DitoParse {
	private DitoFacede ditoFacede;
	
	public DitoParse(DitoFacede ditoFacede){
		this.ditoFacede = ditoFacede;
	}
	
	/**
	 * Missing keys store "". A body that fails to parse or lacks data stops before both setters,
	 * so the earlier values stay.
	 */
	public void parseSocialLogin(String body){
		JSONObject bodyJSON;
		try {
			bodyJSON = new JSONObject(body);
			JSONObject dataJSON = bodyJSON.getJSONObject("data");
			
			String reference = "";
			String signedRequest = "";
			
			if(dataJSON.has("reference")){
				reference = dataJSON.getString("reference");
			}
			
			if(dataJSON.has("signed_request")){
				signedRequest = dataJSON.getString("signed_request");
			}
			
			ditoFacede.setDitoReferenceKey(reference);
			ditoFacede.setDitoSignedRequestKey(signedRequest);
			
		} catch (JSONException e) {
		}
	}
}
