/*
 * Collects the parsed fields of one alerts-API answer, which the parser fills through the setters
 * and addAlerta, one alert at a time.
 */
package com.zallabex.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * An answer of the alerts API: its status and message, the user's sent count and the alerts. The
 * list is never null.
 */
public class AlertaResposta {

	private String status;
	private String message;
	private String sent;
	private List<Alerta> alertas = new ArrayList<>();

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSent() {
		return sent;
	}

	public void setSent(String sent) {
		this.sent = sent;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes show in the answer.
	 */
	public List<Alerta> getAlertas() {
		return alertas;
	}

	/**
	 * Appends in call order, so the alerts keep the answer's order, and duplicates are not
	 * checked.
	 */
	public void addAlerta(Alerta alerta) {
		alertas.add(alerta);
	}
}
