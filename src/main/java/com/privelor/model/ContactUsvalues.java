/*
 * Holder for the four contact form fields. Each getter returns whatever its setter last stored, or
 * null before any set, with no validation or trimming.
 */
package com.privelor.model;

/**
 * Holds the contact form fields sent to the server.
 */
public class ContactUsvalues {
	String name;
	String email;
	String telephone;
	String comment;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
