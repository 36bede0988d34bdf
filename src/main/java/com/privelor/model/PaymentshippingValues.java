/*
 * Holder for the checkout choices returned for an order: shipping and payment methods as lists,
 * and the price lines as strings. Setters store exactly what they are given, and getters return it
 * unchanged.
 */
package com.privelor.model;

import java.util.ArrayList;

/**
 * Holds the shipping and payment methods and the price totals; title and code lists are parallel.
 */
public class PaymentshippingValues {
	String error;
	/**
	 * These four lists are null until set, unlike MoreValues, which starts its list empty. A title
	 * and the code at the same index describe one method, so ship_title.get(i) goes with
	 * ship_code.get(i) and pay_title.get(i) with pay_code.get(i). The setters store the caller's
	 * list reference, so later changes to that list show through the getters.
	 */
	ArrayList<String> ship_title;
	ArrayList<String> ship_code;
	ArrayList<String> pay_title;
	ArrayList<String> pay_code;
	/**
	 * Amounts are kept as the strings given, not parsed as numbers, so no arithmetic or formatting
	 * happens here.
	 */
	String subtotal;
	String discount;
	String tax;
	String shipping_amount;
	String grandtotal;
	String coupon_code;
	String coupon_name;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ArrayList<String> getShip_title() {
		return ship_title;
	}

	public void setShip_title(ArrayList<String> ship_title) {
		this.ship_title = ship_title;
	}

	public ArrayList<String> getShip_code() {
		return ship_code;
	}

	public void setShip_code(ArrayList<String> ship_code) {
		this.ship_code = ship_code;
	}

	public ArrayList<String> getPay_title() {
		return pay_title;
	}

	public void setPay_title(ArrayList<String> pay_title) {
		this.pay_title = pay_title;
	}

	public ArrayList<String> getPay_code() {
		return pay_code;
	}

	public void setPay_code(ArrayList<String> pay_code) {
		this.pay_code = pay_code;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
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

	public String getShipping_amount() {
		return shipping_amount;
	}

	public void setShipping_amount(String shipping_amount) {
		this.shipping_amount = shipping_amount;
	}

	public String getGrandtotal() {
		return grandtotal;
	}

	public void setGrandtotal(String grandtotal) {
		this.grandtotal = grandtotal;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
}
