/*
 * Receives either a response's body, status code and reason phrase, or the exception that
 * occurred.
 */
package br.com.bravivex.util;

public interface HttpConnectionCallBack {

    void onSuccessful(String body, int statusCode, String statusLine);

    void onError(Exception e);
}
