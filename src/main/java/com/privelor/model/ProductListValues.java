package com.privelor.model;

/**
 * Holds one product list request: category id, page number, page size and the caller's reference.
 */
public class ProductListValues {
	/**
	 * All four are kept as strings; nothing here checks or parses page_no or limit.
	 */
	String cat_id;
	String page_no;
	String limit;
	String ref;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getPage_no() {
		return page_no;
	}

	public void setPage_no(String page_no) {
		this.page_no = page_no;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}
}
