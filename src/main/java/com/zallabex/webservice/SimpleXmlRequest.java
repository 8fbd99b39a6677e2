/*
 * Volley calls parseNetworkResponse on a worker thread, then hands the result to deliverResponse
 * on the main thread, which forwards it to the listener. A parse failure becomes a ParseError that
 * goes to the error listener instead.
 */
package com.zallabex.webservice;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.simpleframework.xml.core.Persister;

/**
 * A Volley request whose answer is read into clazz by simple-xml, non-strict, so elements the
 * classes do not name are skipped.
 */
public class SimpleXmlRequest<T> extends Request<T> {

	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	public SimpleXmlRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The bytes are decoded with the charset from the Content-Type header, or with UTF-8
			// when the header names none.
			String xml = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T result = new Persister().read(clazz, xml, false);
			// parseCacheHeaders lets Volley cache the answer for as long as the server's headers
			// allow.
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure, whether an unknown charset or malformed XML, is wrapped here, so the
			// listener never receives a partly read object.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
