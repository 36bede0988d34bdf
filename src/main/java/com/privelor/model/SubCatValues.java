/*
 * Carries subcategory results to the screen: the child category maps, the product_available flag
 * as a string, an error message, an image list and a page number. SubCatModel fills the list, the
 * flag and the error message.
 */
package com.privelor.model;

import java.util.ArrayList;
import java.util.HashMap;

public class SubCatValues {
	String product_available,error_msg,page_no;
	/**
	 * Both lists start empty. The setters replace the list object instead of copying into it, so
	 * later changes by the caller show through.
	 */
	ArrayList<HashMap<String, Object>> MyArrList=new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> imagelist=new ArrayList<HashMap<String, Object>>();
	
	public ArrayList<HashMap<String, Object>> getImagelist() {
		return imagelist;
	}
	public void setImagelist(ArrayList<HashMap<String, Object>> imagelist) {
		this.imagelist = imagelist;
	}
	public String getProduct_available() {
		return product_available;
	}
	public void setProduct_available(String product_available) {
		this.product_available = product_available;
	}
	public String getError_msg() {
		return error_msg;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public ArrayList<HashMap<String, Object>> getMyArrList() {
		return MyArrList;
	}
	public void setMyArrList(ArrayList<HashMap<String, Object>> myArrList) {
		MyArrList = myArrList;
	}
	public String getPage_no() {
		return page_no;
	}
	public void setPage_no(String page_no) {
		this.page_no = page_no;
	}

}
