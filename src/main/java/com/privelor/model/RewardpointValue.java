/*
 * Carries the reward summary from RewardpointModal to its receiver: the high limit and available
 * points as strings, the transaction history maps, and an error message when loading failed.
 */
package com.privelor.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardpointValue {
	String max_point,point,error_msg;
	/**
	 * Starts empty, so the getter returns a non-null list until a setter replaces it.
	 */
	List<HashMap<String, Object>> list_history = new ArrayList<HashMap<String, Object>>();
	
	public String getMax_point() {
		return max_point;
	}

	public void setMax_point(String max_point) {
		this.max_point = max_point;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public List<HashMap<String, Object>> getList_history() {
		return list_history;
	}

	public void setList_history(List<HashMap<String, Object>> list_history) {
		this.list_history = list_history;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	

}
