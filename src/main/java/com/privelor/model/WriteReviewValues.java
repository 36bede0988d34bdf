/*
 * Carries the nickname, summary and review text as plain strings; each field stays null until its
 * setter is called, and nothing here checks or trims the values.
 */
package com.privelor.model;

/**
 * Holds the review form fields.
 */
public class WriteReviewValues {
	String nick_name;
	String summary;
	String review;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}
}
