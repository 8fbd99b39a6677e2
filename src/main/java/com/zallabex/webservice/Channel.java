/*
 * Simple XML mapping of the feed channel: language, title, description and lastBuildDate elements,
 * an optional inline list of Link entries and a required inline list of Item entries.
 */
package com.zallabex.webservice;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Channel {

	@Element(name="language", required=true)
	public String language;

	@Element(name="title")
	public String title;

	@Element(name="description")
	public String description;

	@Element(name="lastBuildDate")
	public String lastBuildDate;

	@ElementList(entry="link", inline=true, required=false)
	public List<Link> links;

	@ElementList(name="item", inline=true, required=true)
	public List<Item> items;
}
