/*
 * Holds the optional text of a returnDate element; Result copies this field into its own return
 * date.
 */
package com.zallabex.webservice;

import java.io.Serializable;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="returnDate")
@Namespace(reference="http://www.w3.org/2005/Atom", prefix="atom10")
public class ReturnDate implements Serializable {

	@Text(required=false)
	public String returnDate;

}
