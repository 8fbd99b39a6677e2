/*
 * Root of the parsed feed, read through SimpleXmlRequest: it holds the channel element and the
 * required version attribute, and declares the namespaces used by the nested mappings.
 */
package com.zallabex.webservice;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root
@NamespaceList({
	@Namespace(prefix="atom", reference="http://www.w3.org/2005/Atom"),
	@Namespace(prefix="zallabex", reference="http://tracker.example/featured.rss/schema"),
    @Namespace(prefix="version", reference="2.0")
})
public class RSS {

	@Element(name="channel")
	public Channel mChannel;

	@Attribute
	public String version;
}
