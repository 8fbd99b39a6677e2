/*
 * Simple XML mapping of a returnAirline element whose optional text lands in the returnAirline
 * field, which stays null when absent.
 */
package com.zallabex.webservice;

import java.io.Serializable;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="returnAirline")
@Namespace(reference="http://www.w3.org/2005/Atom", prefix="atom10")
public class ReturnAirline implements Serializable {

	@Text(required=false)
	public String returnAirline;

}
