/*
 * Builds both search-server addresses by resolving a relative path against Zallabex.URL_BASE. A
 * base path ending in /api/ gives /api/services, while /api gives /services.
 */
package com.zallabex.manager;

import com.zallabex.delegate.Zallabex;

import java.net.URI;

/**
 * Addresses of the search server, beside the feed at Zallabex.URL_BASE.
 */
public class ZallabexUrlBuscaPassagemCreator {

	public static String criarUrlWebServiceBrasileiro() {
		return URI.create(Zallabex.URL_BASE).resolve("services").toString();
	}

	public static String criarUrlWebBuscarPassagemBrasileiro() {
		return URI.create(Zallabex.URL_BASE).resolve("search").toString();
	}
}
