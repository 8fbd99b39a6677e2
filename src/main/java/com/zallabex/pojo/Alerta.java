/*
 * Holds one alert as plain getters and setters, and every value is a String, the price limit
 * included, so callers parse numbers and dates themselves. Because the class is Serializable,
 * serializing an alert also serializes its AlertaOferta, which then has to be Serializable too.
 */
package com.zallabex.pojo;

import java.io.Serializable;

/**
 * A price alert as the alerts API keeps it. The airport and city fields start empty, since the
 * alerts list upper-cases them. The alert form writes from and until as yyyy-MM-dd.
 */
public class Alerta implements Serializable {

	private String id;
	/**
	 * ao, ad, co and cd start as empty strings rather than null, and the tests show that a parsed
	 * alert with no ad reads back as empty.
	 */
	private String ao = "";
	private String ad = "";
	private String co = "";
	private String cd = "";
	/**
	 * fpmax is kept as text: the tests feed it both as 400.00 and as 1.234,56, and the create
	 * query turns 1500,50 into 1500.50.
	 */
	private String fpmax;
	private String from;
	private String until;
	private String email;
	private String created;
	private String updated;
	private String sent;
	private String sentfp;
	/**
	 * The alerts row shows alertaOferta only when the offer's id equals this value. With offer_id
	 * o1 and an offer whose id is o2, the row hides the offer.
	 */
	private String offer_id;
	private String user_id;
	/**
	 * This stays null when the answer carried no offer object for the alert.
	 */
	private AlertaOferta alertaOferta;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAo() {
		return ao;
	}

	public void setAo(String ao) {
		this.ao = ao;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public String getFpmax() {
		return fpmax;
	}

	public void setFpmax(String fpmax) {
		this.fpmax = fpmax;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUntil() {
		return until;
	}

	public void setUntil(String until) {
		this.until = until;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getSent() {
		return sent;
	}

	public void setSent(String sent) {
		this.sent = sent;
	}

	public String getSentfp() {
		return sentfp;
	}

	public void setSentfp(String sentfp) {
		this.sentfp = sentfp;
	}

	public String getOffer_id() {
		return offer_id;
	}

	public void setOffer_id(String offer_id) {
		this.offer_id = offer_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public AlertaOferta getAlertaOferta() {
		return alertaOferta;
	}

	public void setAlertaOferta(AlertaOferta alertaOferta) {
		this.alertaOferta = alertaOferta;
	}
}
