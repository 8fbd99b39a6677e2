/*
 * Simple XML mapping of an Atom-namespace link element that reads only its rel attribute, which is
 * required here.
 */
package com.zallabex.webservice;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="link")
@Namespace(reference="http://www.w3.org/2005/Atom", prefix="atom10")
public class AtomLink {
	@Attribute
	private String rel;

	public String getRel() {
		return rel;
	}
}
