/*
 * Simple XML mapping of an Atom link element; its text and its type, rel and href attributes are
 * all optional, so any of these fields may stay null.
 */
package com.zallabex.webservice;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="link")
@Namespace(reference="http://www.w3.org/2005/Atom", prefix="atom10")
public class Link{

	@Text(required=false)
	public String link;

	@Attribute(name="type", required=false)
	public String contentType;

	@Attribute(required=false)
	public String rel;

	@Attribute(required=false)
	public String href;

}
