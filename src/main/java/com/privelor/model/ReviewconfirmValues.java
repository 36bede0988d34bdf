/*
 * Serializable carrier for the address load result: an error message, or the billing and shipping
 * address lists built by ReviewconfirmModel.AddressList, where each entry is a map of display
 * strings.
 */
package com.privelor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ReviewconfirmValues implements Serializable {
	
	String error;
	/**
	 * Both lists start empty, so the getters return an empty list rather than null until a setter
	 * replaces them.
	 */
	ArrayList<HashMap<String, Object>> Bill_Add_list = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> Ship_Add_list = new ArrayList<HashMap<String, Object>>();

	

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ArrayList<HashMap<String, Object>> getBill_Add_list() {
		return Bill_Add_list;
	}

	public void setBill_Add_list(ArrayList<HashMap<String, Object>> bill_Add_list) {
		Bill_Add_list = bill_Add_list;
	}

	public ArrayList<HashMap<String, Object>> getShip_Add_list() {
		return Ship_Add_list;
	}

	public void setShip_Add_list(ArrayList<HashMap<String, Object>> ship_Add_list) {
		Ship_Add_list = ship_Add_list;
	}

	

}
