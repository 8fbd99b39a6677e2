/*
 * Describes one service: a name, a web service id, an isByAirline flag and the AirportSubstitution
 * entries that go with it. Strings start empty and the list starts empty; setters store whatever
 * is passed, null included.
 */
package com.zallabex.pojo;

import java.util.ArrayList;
import java.util.List;

public class ZallabexServicos {
	private String name 		= "";
	private String webServiceId = "";
	private boolean isByAirline;

	private List<AirportSubstitution> mAirportSubstitutionLists =
			new ArrayList<AirportSubstitution>();

	/**
	 * Reads by position and throws IndexOutOfBoundsException when i is outside the list.
	 */
	public AirportSubstitution getAirportSubstitutionLists(int i) {
		return mAirportSubstitutionLists.get(i);
	}

	public void addAirportSubstitutionLists(AirportSubstitution mAirportSubstitutionList) {
		this.mAirportSubstitutionLists.add(mAirportSubstitutionList);
	}

	public String getWebServiceId() {
		return webServiceId;
	}
	public void setWebServiceId(String webServiceId) {
		this.webServiceId = webServiceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isByAirline() {
		return isByAirline;
	}
	public void setByAirline(boolean isByAirline) {
		this.isByAirline = isByAirline;
	}

	public List<AirportSubstitution> getAirportSubstitutionLists() {
		return mAirportSubstitutionLists;
	}

	/**
	 * Replaces the list itself, so later adds go into the caller's list.
	 */
	public void setAirportSubstitutionLists(
			List<AirportSubstitution> mAirportSubstitutionLists) {
		this.mAirportSubstitutionLists = mAirportSubstitutionLists;
	}
}
