/*
 * Mutable holder for one address's fields, each with its own getter and setter. Every String
 * starts as null and checked starts as false until a setter runs. No field is validated, trimmed
 * or copied.
 */
package com.privelor.model;

/**
 * Holds one address as typed on the address screens; checked is the "use as default" box.
 */
public class AddressValues {
	String fname;
	String lname;
	String street;
	String city;
	String zipcode;
	String phone;
	String country;
	String state;
	/**
	 * state_id and state are set separately, and nothing here keeps the id matched to the name.
	 */
	String state_id;
	/**
	 * Defaults to false, so an address counts as not default unless setChecked(true) is called.
	 */
	boolean checked;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState_id() {
		return state_id;
	}

	public void setState_id(String state_id) {
		this.state_id = state_id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
