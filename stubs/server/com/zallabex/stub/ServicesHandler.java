package com.zallabex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/** Stand-in for the services list (stubs/data/services.json) that CommandConsultaServicosAsync reads. */
public class ServicesHandler implements HttpHandler {

	private final StubData data;

	public ServicesHandler(StubData data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StubServer.send(exchange, 200, "application/json", data.servicesJson);
	}
}
