/*
 * Mutable holder for the registration fields plus the device id and cart quote id. Each getter
 * returns the value its setter last stored, or null before that.
 */
package com.privelor.model;

/**
 * Holds the registration form fields together with the device id and cart quote id.
 */
public class CreateAccountValues {
	String firstname;
	String lastname;
	String email;
	String password;
	/**
	 * Stored separately from password; nothing in this class compares the two.
	 */
	String verify_password;
	/**
	 * Like quoteid, this is set independently of the form fields, so a missing call leaves it
	 * null.
	 */
	String android_id;
	String quoteid;

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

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

	public String getVerify_password() {
		return verify_password;
	}

	public void setVerify_password(String verify_password) {
		this.verify_password = verify_password;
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
