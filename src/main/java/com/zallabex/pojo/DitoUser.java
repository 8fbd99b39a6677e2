/*
 * Carries a socially signed-in user's name, email, id, the network used and the server's reference
 * key, all as plain settable fields. It is Serializable, and the enum field serializes by its
 * constant name.
 */
package com.zallabex.pojo;

import java.io.Serializable;

/**
 * The user signed in through a social network, with the reference the login server gave.
 */
public class DitoUser implements Serializable {

	/**
	 * These are the networks a user can sign in with. loginSocial holds one of them, or null until
	 * it is set.
	 */
	public enum LOGIN_SOCIAL {
		FACEBOOK, TWITTER, GOOGLE
	}

	private String userName;
	private String userEmail;
	private String id;
	private LOGIN_SOCIAL loginSocial;
	private String ditoReferenceKey;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public LOGIN_SOCIAL getLoginSocial() {
		return loginSocial;
	}

	public void setLoginSocial(LOGIN_SOCIAL loginSocial) {
		this.loginSocial = loginSocial;
	}

	public String getDitoReferenceKey() {
		return ditoReferenceKey;
	}

	public void setDitoReferenceKey(String ditoReferenceKey) {
		this.ditoReferenceKey = ditoReferenceKey;
	}
}
