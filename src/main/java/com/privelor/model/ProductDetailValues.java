/*
 * Mutable holder of string fields for one cart item; ProductDetailModel's cart tasks read every
 * field except the SKU value through these getters, and each field stays null until its setter is
 * called.
 */
package com.privelor.model;

public class ProductDetailValues {
	String quoteid;
	String prd_id;
	String prd_type;
	String item_id;
	String qty;
	String sku_value;

	public String getSku_value() {
		return sku_value;
	}

	public void setSku_value(String sku_value) {
		this.sku_value = sku_value;
	}

	public String getQuoteid() {
		return quoteid;
	}

	public void setQuoteid(String quoteid) {
		this.quoteid = quoteid;
	}

	public String getPrd_id() {
		return prd_id;
	}

	public void setPrd_id(String prd_id) {
		this.prd_id = prd_id;
	}

	public String getPrd_type() {
		return prd_type;
	}

	public void setPrd_type(String prd_type) {
		this.prd_type = prd_type;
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


}
