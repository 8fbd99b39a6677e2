/*
 * Holds one row as three strings and parses nothing, so valor keeps whatever price text the source
 * gave, and each field is null until it is set.
 */
package com.zallabex.pojo;

/**
 * One best-price row of the feed: destination, price and short month name.
 */
public class MPrecos {

	private String local;
	private String valor;
	private String mes;

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}
}
