/*
 * Carries the email address that RecoverModel.RecoverApi sends as the emailid field.
 */
package com.privelor.model;

public class RecoverValues {
	String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
