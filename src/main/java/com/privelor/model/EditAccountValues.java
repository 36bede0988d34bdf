/*
 * Mutable holder for the account edit form. Its fields are read and written only through plain
 * getters and setters and start as null.
 */
package com.privelor.model;

/**
 * Holds the account edit form fields; error_msg carries the outcome back to the screen.
 */
public class EditAccountValues {
	String firstname;
	String lastname;
	String email;
	String old_pwd;
	String new_pwd;
	/**
	 * Kept apart from new_pwd; nothing here checks that the two match.
	 */
	String c_pwd;
	/**
	 * Unlike the input fields, this carries the result back to the screen. It stays null until a
	 * setter stores a message.
	 */
	String error_msg;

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

	public String getOld_pwd() {
		return old_pwd;
	}

	public void setOld_pwd(String old_pwd) {
		this.old_pwd = old_pwd;
	}

	public String getNew_pwd() {
		return new_pwd;
	}

	public void setNew_pwd(String new_pwd) {
		this.new_pwd = new_pwd;
	}

	public String getC_pwd() {
		return c_pwd;
	}

	public void setC_pwd(String c_pwd) {
		this.c_pwd = c_pwd;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
}
