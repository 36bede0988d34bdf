package com.privelor.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared result holder for list screens (more, wishlist, orders, reviews, downloads, cart, advanced
 * search): response carries the message or raw text, more_arr the rows. The list starts empty, so
 * the getter never returns null before a setter replaces it.
 */
public class MoreValues {
	/**
	 * Totals are kept as the strings received, so no arithmetic or number parsing happens here.
	 */
	String response;
	String cart_count;
	String sub_total;
	String discount;
	String tax;
	String ship;
	String grandTotal;
	String couponId;
	String couponName;
	ArrayList<HashMap<String, Object>> more_arr = new ArrayList<HashMap<String, Object>>();

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getCart_count() {
		return cart_count;
	}

	public void setCart_count(String cart_count) {
		this.cart_count = cart_count;
	}

	public String getSub_total() {
		return sub_total;
	}

	public void setSub_total(String sub_total) {
		this.sub_total = sub_total;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getShip() {
		return ship;
	}

	public void setShip(String ship) {
		this.ship = ship;
	}

	public String getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(String grandTotal) {
		this.grandTotal = grandTotal;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	/**
	 * Returns the live list, so a caller that adds rows changes this holder.
	 */
	public ArrayList<HashMap<String, Object>> getMore_arr() {
		return more_arr;
	}

	/**
	 * Replaces the list outright; passing null makes the getter return null.
	 */
	public void setMore_arr(ArrayList<HashMap<String, Object>> more_arr) {
		this.more_arr = more_arr;
	}
}
