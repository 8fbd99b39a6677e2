// Stand-in for the Facebook SDK 3 Response: what came back with a request (nothing read here).
package com.facebook;

public class Response {

	Response() {
	}
}
