/*
 * Holds invitation data: an error message, the email address and referral name text, and two
 * string arrays. SendinviteModal only sets its error message.
 */
package com.privelor.model;

public class SendinviteValues {
	String Error_msg,email_addrs,referal_name;
	 /**
	  * Arrays are stored as given, and the getters return those same arrays.
	  */
	 String[] email_valid,refer_valid;
	public String[] getEmail_valid() {
		return email_valid;
	}
	public void setEmail_valid(String[] email_valid) {
		this.email_valid = email_valid;
	}
	public String[] getRefer_valid() {
		return refer_valid;
	}
	public void setRefer_valid(String[] refer_valid) {
		this.refer_valid = refer_valid;
	}
	public String getReferal_name() {
		return referal_name;
	}
	public void setReferal_name(String referal_name) {
		this.referal_name = referal_name;
	}
	public String getEmail_addrs() {
		return email_addrs;
	}
	public void setEmail_addrs(String email_addrs) {
		this.email_addrs = email_addrs;
	}
	public String getError_msg() {
		return Error_msg;
	}
	public void setError_msg(String error_msg) {
		Error_msg = error_msg;
	}

}
