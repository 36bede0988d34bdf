package com.privelor.model;

/**
 * Holds the login form fields together with the device id and cart quote id.
 */
public class LoginValues {
	/**
	 * All four fields stay null until set; nothing here checks the e-mail format.
	 */
	String email;
	String password;
	String android_id;
	String quoteid;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAndroid_id() {
		return android_id;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}

	public String getQuoteid() {
		return quoteid;
	}

	public void setQuoteid(String quoteid) {
		this.quoteid = quoteid;
	}
}
