/*
 * A single call, getCurrentParseUser, which returns nothing to its caller.
 */
package com.zallabex.manager.interfaces;

public interface IParseUserManager {

	void getCurrentParseUser();
}
