package com.privelor.model;

/**
 * Holds the advanced search form: category id and name, product name and SKU.
 */
public class AdvancedSearchValues {
	/**
	 * Fields stay null until set, so a search filled only in part leaves the others null.
	 */
	String cat_id;
	String cat_name;
	String pdt_name;
	String sku;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getPdt_name() {
		return pdt_name;
	}

	public void setPdt_name(String pdt_name) {
		this.pdt_name = pdt_name;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}
}
