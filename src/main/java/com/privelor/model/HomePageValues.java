/*
 * Carries HomePage's result to AsyncResponse.send2HomePage: an error text plus the category and
 * banner lists. HomePage fills the lists either from the server or from the cached tables.
 */
package com.privelor.model;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageValues {
	/**
	 * Stays null unless HomePage sets it, which happens on both error and successful non-resume
	 * runs.
	 */
	String error;
	ArrayList<HashMap<String, Object>>MyArrList=new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String,Object>>banner_img=new ArrayList<HashMap<String,Object>>();
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public ArrayList<HashMap<String, Object>> getMyArrList() {
		return MyArrList;
	}
	public void setMyArrList(ArrayList<HashMap<String, Object>> myArrList) {
		MyArrList = myArrList;
	}
	public ArrayList<HashMap<String, Object>> getBanner_img() {
		return banner_img;
	}
	public void setBanner_img(ArrayList<HashMap<String, Object>> banner_img) {
		this.banner_img = banner_img;
	}
}
