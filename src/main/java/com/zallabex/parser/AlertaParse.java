/*
 * Builds the JSON request strings for listing, creating, updating and deleting price alerts, and
 * turns the server's JSON reply into an AlertaResposta. Each createQuery method fills an optional
 * alert object through buildQueryCreateOrUpdate and wraps it with buildQuery, which adds a user
 * block read from the current Parse installation. The createQuery methods catch JSONException, log
 * it and return an empty string, so callers must treat "" as a failed build. parse reads the reply
 * through the check helpers, which give "" or null for absent keys instead of throwing.
 */
package com.zallabex.parser;

import android.util.Log;

import com.parse.ParseInstallation;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.AlertaOferta;
import com.zallabex.pojo.AlertaResposta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertaParse {


    /**
     * Values sent in the "method" field of every request that buildQuery produces.
     */
    private static final String METHOD_LIST = "list";
    private static final String METHOD_CREATE = "create";
    private static final String METHOD_UPDATE = "update";
    private static final String METHOD_DELETE = "delete";


    /**
     * Delete sends only the id. Email becomes "" and the other null fields are left out of the
     * alert object.
     */
    public static String createQueryDelete(String referenceDitoUser, String id) {

        String json = "";
        try {
            json = buildQuery(METHOD_DELETE, referenceDitoUser, buildQueryCreateOrUpdate(null, id, null, null, null, null, null, null, null));
        } catch (JSONException e) {
            Log.v("info", "ERRO CRIAR JSON QUERY DELETE " + e.getMessage());
        }
        return json;
    }

    /**
     * A list request carries no alert object, so the data block holds only the user.
     */
    public static String createQueryList(String referenceDitoUser) {

        String json = "";
        try {
            json = buildQuery(METHOD_LIST, referenceDitoUser, null);
        } catch (JSONException e) {
            Log.v("info", "ERRO CRIAR JSON QUERY LIST " + e.getMessage());
        }
        return json;
    }

    /**
     * Works like create but also passes id, which buildQueryCreateOrUpdate adds only when it is
     * non-empty. Blank fields are dropped rather than sent as empty values.
     */
    public static String createQueryUpdate(String referenceDitoUser, String email, String id, String ao, String ad, String co, String cd, String fpmax, String from, String until) {

        String json = "";
        try {
            json = buildQuery(METHOD_UPDATE, referenceDitoUser, buildQueryCreateOrUpdate(email, id, ao, ad, co, cd, fpmax, from, until));
        } catch (JSONException e) {
            Log.v("info", "ERRO CRIAR JSON QUERY CREATE " + e.getMessage());
        }
        return json;
    }


    public static String createQueryCreate(String referenceDitoUser, String email, String ao, String ad, String co, String cd, String fpmax, String from, String until) {

        String json = "";
        try {
            json = buildQuery(METHOD_CREATE, referenceDitoUser, buildQueryCreateOrUpdate(email, null, ao, ad, co, cd, fpmax, from, until));
        } catch (JSONException e) {
            Log.v("info", "ERRO CRIAR JSON QUERY CREATE " + e.getMessage());
        }
        return json;
    }

    /**
     * Always writes email, using "" for null, and adds every other key only when its value is
     * non-null and non-empty, so omitted fields never appear in the JSON. For example, email null,
     * id "42" and everything else empty yields {"email":"","id":"42"}.
     */
    public static JSONObject buildQueryCreateOrUpdate(String email, String id, String ao, String ad, String co, String cd, String fpmax, String from, String until) throws JSONException {

        JSONObject alerta = new JSONObject();
        alerta.put("email", email == null ? "" : email);
        if (id != null && id.length() > 0){
            alerta.put("id", id);
        }
        if (ao != null && ao.length() > 0){
            alerta.put("ao", ao);
        }
        if (ad != null && ad.length() > 0){
            alerta.put("ad", ad);
        }
        if (co != null && co.length() > 0){
            alerta.put("co", co);
        }
        if (cd != null && cd.length() > 0){
            alerta.put("cd", cd);
        }
        if (fpmax != null && fpmax.length() > 0){
            // A decimal comma becomes a point, so "12,50" is sent as "12.50".
            alerta.put("fpmax", fpmax.replace(",","."));
        }
        if (from != null && from.length() > 0){
            alerta.put("from", from);
        }
        if (until != null && until.length() > 0){
            alerta.put("until", until);
        }
        return alerta;
    }

    /**
     * Produces the method plus a data block that holds the user and, when alertaJson is non-null,
     * the alert.
     */
    public static String buildQuery(String method, String referenceDitoUser, JSONObject alertaJson) throws JSONException {
        JSONObject user = new JSONObject();
        JSONObject query = new JSONObject();
        query.put("method", method);
        JSONObject data = new JSONObject();
        // data is attached before it is filled. The later puts still appear because query holds
        // the same object that is serialized at the end.
        query.put("data", data);
        // The Parse SDK has to be initialized before this call. The device token and type come
        // from the stored installation.
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        user.put("reference", referenceDitoUser);
        user.put("mobile", parseInstallation.getString("deviceToken"));
        user.put("mobiledevice", parseInstallation.getString("deviceType"));
        // Language and currency are fixed for every request.
        user.put("language", "pt-BR");
        user.put("currency", "BRL");
        data.put("user", user);

        if (alertaJson != null){
            data.put("alert", alertaJson);
        }
        String json = query.toString();
        Log.v("info", "Parse buildQuery " + json);

        return json;
    }

    /**
     * response must be non-null. An empty string returns a new AlertaResposta with nothing set.
     * Missing keys become "" or are skipped. A malformed reply, or a non-object entry in alerts,
     * stops parsing, logs the error and returns whatever was filled so far.
     */
    public static AlertaResposta parse(String response) {
        Log.v("info", "Parse AlertaResposta " + response);
        AlertaResposta v = new AlertaResposta();
        if (response.length() > 0) {
            try {
                JSONObject res = new JSONObject(response);
                v.setStatus(checkStringJson(res, "status"));
                v.setMessage(checkStringJson(res, "message"));
                JSONObject data = checkJsonObjectJson(res, "data");
                if (data != null){
                    JSONObject user = checkJsonObjectJson(data, "user");
                    if (user != null){
                        v.setSent(checkStringJson(user, "sent"));
                    }
                    JSONArray alertsJsonArray = checkJsonArrayJson(data, "alerts");
                    if (alertsJsonArray != null){
                        for (int i = 0; i < alertsJsonArray.length(); i++) {
                            JSONObject alertaJson = alertsJsonArray.getJSONObject(i);
                            Alerta alerta = new Alerta();
                            // The alert is added before its fields are set, so an exception on a
                            // later field leaves a partly filled alert in the result.
                            v.addAlerta(alerta);
                            alerta.setSentfp(checkStringJson(alertaJson, "sentfp"));
                            alerta.setOffer_id(checkStringJson(alertaJson, "offer_id"));
                            alerta.setId(checkStringJson(alertaJson, "id"));
                            alerta.setCreated(checkStringJson(alertaJson, "created"));
                            alerta.setSent(checkStringJson(alertaJson, "sent"));
                            alerta.setAd(checkStringJson(alertaJson, "ad"));
                            alerta.setAo(checkStringJson(alertaJson, "ao"));
                            alerta.setCd(checkStringJson(alertaJson, "cd"));
                            alerta.setCo(checkStringJson(alertaJson, "co"));
                            alerta.setFpmax(checkStringJson(alertaJson, "fpmax"));
                            alerta.setFrom(checkStringJson(alertaJson, "from"));
                            alerta.setUntil(checkStringJson(alertaJson, "until"));
                            alerta.setEmail(checkStringJson(alertaJson, "email"));
                            alerta.setUpdated(checkStringJson(alertaJson, "updated"));
                            alerta.setUser_id(checkStringJson(alertaJson, "user_id"));
                            // An alert without an offer object gets no AlertaOferta.
                            JSONObject alertaOfertaJson = checkJsonObjectJson(alertaJson, "offer");
                            if (alertaOfertaJson != null){
                                AlertaOferta alertaOferta = new AlertaOferta();
                                alertaOferta.setId(checkStringJson(alertaOfertaJson, "id"));
                                alertaOferta.setCreated(checkStringJson(alertaOfertaJson, "created"));
                                alertaOferta.setTrackerid(checkStringJson(alertaOfertaJson, "trackerid"));
                                alertaOferta.setAd(checkStringJson(alertaOfertaJson, "ad"));
                                alertaOferta.setAo(checkStringJson(alertaOfertaJson, "ao"));
                                alertaOferta.setDl(checkStringJson(alertaOfertaJson, "dl"));
                                alertaOferta.setDr(checkStringJson(alertaOfertaJson, "dr"));
                                alertaOferta.setFp(checkStringJson(alertaOfertaJson, "fp"));
                                alertaOferta.setUrl(checkStringJson(alertaOfertaJson, "url"));

                                alerta.setAlertaOferta(alertaOferta);
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                Log.v("info", "ERRO PARSE JSON " + e.getMessage());
            }
        }

        return v;
    }

    /**
     * Returns "" when the key is absent, so callers cannot tell an absent value from an empty one.
     */
    private static String checkStringJson(JSONObject jsonObjet, String valor) throws JSONException {
        return jsonObjet.has(valor) ? jsonObjet.getString(valor) : "";
    }
    /**
     * These two return null for an absent key, and parse checks for null before descending. A key
     * that holds the wrong type still throws.
     */
    private static JSONArray checkJsonArrayJson(JSONObject jsonObjet, String valor) throws JSONException {
        return jsonObjet.has(valor) ? jsonObjet.getJSONArray(valor) : null;
    }
    private static JSONObject checkJsonObjectJson(JSONObject jsonObjet, String valor) throws JSONException {
        return jsonObjet.has(valor) ? jsonObjet.getJSONObject(valor) : null;
    }
}
