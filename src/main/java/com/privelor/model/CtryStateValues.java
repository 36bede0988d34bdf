/*
 * Plain holder for two string lists and an error message; the setters store the given references
 * and the getters return them.
 */
package com.privelor.model;

import java.util.List;

public class CtryStateValues {

	List<String> ary,id_ary;

	String error_msg;
	
	public List<String> getAry() {
		return ary;
	}

	public void setAry(List<String> ary) {
		this.ary = ary;
	}

	public List<String> getId_ary() {
		return id_ary;
	}

	public void setId_ary(List<String> id_ary) {
		this.id_ary = id_ary;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	
}
