package com.privelor.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the referral list result. The list starts empty, so the screen gets a non-null list even
 * when the call failed.
 */
public class Myreferals_inviteValue {
	String error;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ArrayList<HashMap<String, Object>> getList() {
		return list;
	}

	/**
	 * Passing null removes the non-null guarantee the initial empty list gives.
	 */
	public void setList(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
	}
}
