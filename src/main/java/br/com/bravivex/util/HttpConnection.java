/*
 * Wraps one Apache HttpClient for GET and POST calls to a single URL and returns the response body
 * as a string. Callers first set query or form parameters, headers, an optional raw entity and
 * optional Basic credentials. Each doGet or doPost then builds a fresh request from that state,
 * adds the headers, sends it and stores the status code for getStatusCode. The latest request is
 * kept so cancel can abort it.
 */
package br.com.bravivex.util;

import android.util.Log;

import com.zallabex.delegate.Zallabex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnection {

    private static final int CONN_TIMEOUT = 50000;
    private static final int SO_TIMEOUT = 50000;
    private static final long CONN_MGR_TIMEOUT = 10000;
    private static final String GET = "GET";
    private static final String POST = "POST";
    private String parameters;
    private String TAG = "HttpConnection";
    private String url;
    private String username;
    private String password;
    private HttpClient httpClient;
    private HttpEntity httpEntity;
    private HttpRequestBase requestBase;
    private List<NameValuePair> parameter;
    private boolean autenticacao;
    private Map<String, String> headers;
    private int statusCode;


    /**
     * Each instance owns its own client, so parameters, headers and credentials persist across
     * every request it makes.
     */
    public HttpConnection(String url) {
        this.url = url;
        this.parameter = new ArrayList<NameValuePair>();
        this.httpClient = new DefaultHttpClient();
        headers = new HashMap<>();
    }

    public String doGet() throws IOException, AuthenticationException {
        // With a message, Safe.isSafe throws IllegalArgumentException on a null URL instead of
        // returning false.
        Safe.isSafe(url, "Url nao pode ser null");
        Log.v(TAG, "Url: " + buildGetUrl(this.url));
        this.requestBase = new HttpGet(buildGetUrl(this.url));
        addHeaders(this.requestBase);
        return executeRequest(this.requestBase);
    }

    public String doPost() throws AuthenticationException, IOException {
        Safe.isSafe(url, "Url nao pode ser null");
        Log.v(TAG, "Url: " + this.url);
        this.requestBase = new HttpPost(this.url);
        addHeaders(this.requestBase);
        addPostParams(this.requestBase);
        return executeRequest(this.requestBase);
    }

    public void setHttpEntity(HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
    }

    /**
     * Turns Basic authentication on for all later requests from this instance; nothing here turns
     * it back off.
     */
    public void setAutenticacao(String username, String password) {
        this.autenticacao = true;
        this.username = username;
        this.password = password;
    }

    public void addParameter(String name, String value) {
        this.parameter.add(new BasicNameValuePair(name, value));
    }

    public void removeParameter(String name, String value) {
        // BasicNameValuePair compares both name and value, so only a pair equal in both is
        // removed.
        this.parameter.remove(new BasicNameValuePair(name, value));
    }

    private String executeRequest(HttpUriRequest request) throws IOException {
        String body = "";

        // Without a connection nothing is sent, the body stays empty and statusCode keeps its
        // previous value, which is 0 before any response.
        if (Tools.verificaConexao(Zallabex.context)) {
            HttpResponse httpResponse = httpClient.execute(request);
            HttpEntity httpEntity = httpResponse.getEntity();
            statusCode = httpResponse.getStatusLine().getStatusCode();
            String statusLine = httpResponse.getStatusLine().getReasonPhrase();
            body = httpEntity == null ? "" : inputStreamToString(httpEntity.getContent());
            Log.v(TAG, "statusCode: " + statusCode);
            Log.v(TAG, "statusLine: " + statusLine);
        }
        Log.v(TAG, "body: " + body);
        return body;
    }

    private void addHeaders(HttpRequestBase request)
            throws AuthenticationException {
        for (String key : headers.keySet()) {
            request.addHeader(key, headers.get(key));
        }

        for (Header header : request.getAllHeaders()) {
            Log.v(TAG, "header " + header.getName() + " " + header.getValue());
        }

        if (autenticacao) {
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
                    this.username, this.password);
            // This header is added after the logging loop, so the Authorization header is not
            // written to the log.
            request.addHeader(new BasicScheme().authenticate(credentials,
                    request));
        }
    }

    public void addHeader(String name, String value) {
        // A later call with the same name replaces the earlier value.
        headers.put(name, value);
    }

    private String buildGetUrl(String url) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        // Parameters are appended without URL encoding: base plus a=1 and b=2 gives base?a=1&b=2,
        // with the ampersand added whenever the last character isn't the question mark.
        if (!this.parameter.isEmpty()) {
            stringBuffer.append("?");
        }
        for (NameValuePair p : this.parameter) {
            if (stringBuffer.charAt(stringBuffer.length() - 1) != '?') {
                stringBuffer.append("&");
            }
            stringBuffer.append(p.getName() + "=" + p.getValue());
        }

        return stringBuffer.toString();
    }

    private void addPostParams(HttpRequestBase httpPost) throws IOException {
        if (httpPost instanceof HttpPost) {
            // With no raw entity, the parameters are sent as a UTF-8 form body, and a second copy
            // is read back into parameters for logging and getParameters. A set entity replaces
            // the parameters completely.
            if (httpEntity == null) {
                ((HttpPost) httpPost).setEntity(new UrlEncodedFormEntity(
                        this.parameter, "UTF-8"));
                parameters = inputStreamToString(new UrlEncodedFormEntity(
                        this.parameter, "UTF-8").getContent());
                Log.v(TAG, "parameters " + parameters);
            } else if (httpEntity != null) {
                ((HttpPost) httpPost).setEntity(this.httpEntity);
            }

        }
    }

    private String inputStreamToString(InputStream is) throws IOException {
        return IOUtils.toString(is);
    }

    public void cancel() {
        // Aborts the last request built, which stays referenced after it finishes; before any
        // request this does nothing.
        if (Safe.isSafe(requestBase)) {
            requestBase.abort();
        }
    }

    public String getParameters() {
        return parameters;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
