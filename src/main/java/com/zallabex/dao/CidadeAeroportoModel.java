/*
 * Plain holder for the two strings of one CIDADESAEROPORTO row; both stay null until set.
 */
package com.zallabex.dao;

public class CidadeAeroportoModel {
	private String comAcento;
	private String semAcento;

	public String getComAcento() {
		return comAcento;
	}

	public void setComAcento(String comAcento) {
		this.comAcento = comAcento;
	}

	public String getSemAcento() {
		return semAcento;
	}

	public void setSemAcento(String semAcento) {
		this.semAcento = semAcento;
	}

}
