package com.zallabex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallabex.delegate.Zallabex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, on loopback: the fares feed, the services list and the flight
 * search, the alerts API and the social login server. Every answer is computed from the request
 * and StubData. Run it alone with a port (0 picks a free one); it prints its address.
 */
public class StubServer {

	private final HttpServer server;

	public StubServer(int port) throws IOException {
		StubData data = new StubData(Paths.get(System.getProperty("stub.root", ".")));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/featured.rss", new FaresHandler(data));
		server.createContext("/services", new ServicesHandler(data));
		server.createContext("/search", new SearchHandler(data));
		server.createContext("/alerts", new AlertsHandler(data));
		server.createContext("/login", new LoginHandler());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Points every server address of the app's DINAMIC CONFIG at this server. */
	public void pointAppHere() {
		Zallabex.URL_BASE = baseUrl() + "featured.rss";
		Zallabex.URL_MELHOR_PRECO = baseUrl() + "featured.rss";
		Zallabex.URL_ALERTAS = baseUrl() + "alerts";
		Zallabex.URL_LOGIN_SOCIAL = baseUrl() + "login";
	}

	public static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		StubServer stubServer = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(stubServer.baseUrl());
	}
}
