/*
 * Plain holder with getters and setters only; nothing is checked or copied, so a setter keeps the
 * exact string or array it was given and the getter hands back that same object.
 */
package com.privelor.model;

/**
 * Holds one cart item being edited and its option labels, values and link ids; error_msg carries the
 * server reply or error text.
 */
public class ViewCartValues {
	String error_msg;
	String prd_id;
	String item_id;
	String qty;
	String reference;
	/**
	 * The array fields have no initial value, so their getters return null until a setter runs,
	 * and a caller that later changes the array it passed in changes what this object holds.
	 */
	String[] lable;
	String[] value;
	String[] link_id;

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public String getPrd_id() {
		return prd_id;
	}

	public void setPrd_id(String prd_id) {
		this.prd_id = prd_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String[] getLable() {
		return lable;
	}

	public void setLable(String[] lable) {
		this.lable = lable;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}

	public String[] getLink_id() {
		return link_id;
	}

	public void setLink_id(String[] link_id) {
		this.link_id = link_id;
	}
}
