/*
 * Checks user-entered form data against fixed rules: login, registration, account editing,
 * password recovery, reviews, contact, addresses, coupons, reward points, checkout choices and
 * invitations. Each form method walks an if/else chain in a fixed order and stops at the first
 * rule that fails. It stores that rule's message in msg and the outcome in status, and on failure
 * shows msg through AppConstants.showAlert before returning status. Small helper methods do the
 * actual tests, and every call overwrites the same instance fields, so msg only ever describes the
 * latest failure. Reward point limits are read from the default SharedPreferences.
 */
package com.privelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privelor.model.AddressValues;
import com.privelor.model.ContactUsvalues;
import com.privelor.model.CreateAccountValues;
import com.privelor.model.EditAccountValues;
import com.privelor.model.LoginValues;
import com.privelor.model.RecoverValues;
import com.privelor.model.WriteReviewValues;

@SuppressLint("NewApi")
public class CommonValidation {

	/**
	 * Outcome of the most recent validation, rewritten by each call; sendinvitation_valid can
	 * return it unchanged from an earlier call when its loop body never runs.
	 */
	boolean status = true;
	/**
	 * Message of the most recent failed rule; a successful call sets only status, so the previous
	 * text stays here.
	 */
	String msg = "";
	/**
	 * Used only when every field of a form is blank, and it takes priority over the per-field
	 * messages.
	 */
	String all_mandatory = "All Fields are mandatory";
	String name_mandatory = "Name field is mandatory";
	String firstname_mandatory = "Firstname is mandatory";
	String lastname_mandatory = "Lastname is mandatory";
	String email_mandatory = "Email field is mandatory";
	String pwd_mandatory = "Password field is mandatory";
	String ver_pwd_mandatory = "Please Enter Verify password";
	String nickname_mandatory = "Nick Name is mandatory";
	String summary_mandatory = "Summary of the review is mandatory";
	String review_mandatory = "Review is mandatory";
	String old_pwd_mandatory = "Old Password field is mandatory";
	String new_pwd_mandatory = "New Password field is mandatory";
	String cnf_pwd_mandatory = "Confirm Password field is mandatory";
	String ph_mandatory = "Telephone field is mandatory";
	String comment_mandatory = "Comment field is mandatory";
	String street_mandatory = "Street field is mandatory";
	String city_mandatory = "City field is mandatory";
	String zip_mandatory = "Zipcode field is mandatory";
	String ctry_mandatory = "Please select country";
	String state_mandatory = "Please select state";
	String coupon_mandatory = "Please enter the coupon code";
	String rewpts_mandatory = "Please enter the reward points";
	String rewpts_available = "Please enter the valid reward points";
	String shipmtd_madatory = "Please select shipping method";
	String paymtd_mandatory = "Please select payment method";
	String name_invalid = "Please enter valid Name";
	String firstname_invalid = "Please enter valid Firstname";
	String lastname_invalid = "Please enter valid Lastname";
	public String email_invalid = "Invalid Email";
	String pwd_invalid = "Password should be greater than or equal to 6 characters";
	String pwd_mismatch = "Password mismatch";
	String nickname_invalid = "Please enter valid Nick Name";
	String old_pwd_invalid = "Current Password should be greater than or equal to 6 characters";
	String ph_invalid = "Invalid Telephone number";
	String street_invalid = "Please enter valid street";
	String city_invalid = "Please enter valid city";
	String zip_invalid = "Please enter valid zipcode";

	/**
	 * Assigned inside checkRewardptsEmpty on each of its calls rather than in a constructor.
	 */
	SharedPreferences sp;

	// REGULAR EXPRESSION

	String EMAIL_REGEX = "[a-zA-Z0-9!#$%&'*+\\/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+\\/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
	/**
	 * One to 25 ASCII letters, dots, underscores or hyphens and nothing else, so "Mary Ann"
	 * (space) or "O'Neil" (apostrophe) is rejected.
	 */
	String NAME_PATTERN = "^[a-zA-Z._-]{1,25}$";
	/**
	 * Rejects a value that is all whitespace or starts with whitespace; after the blank check this
	 * means " Sam" fails while "Sam 2" passes.
	 */
	String NICK_NAME_pat = "^(?!\\s*$|\\s).*$";
	/**
	 * Ten or more digits, hyphens or whitespace characters, so "555-123-4567" (12 characters)
	 * passes and "12345" fails; the trailing + makes the repetition possessive.
	 */
	String PHONE_PATTERN = "^[0-9\\-\\s]{10,}+$";
	String ZIP_PATTERN = "^[0-9\\-\\s]{5,}+$";
	/**
	 * Unicode letters plus space, dot, apostrophe and hyphen, so "St. John's" passes and any digit
	 * makes the city fail.
	 */
	String city_pat = "^[\\p{L} .'-]+$";

	// user validation begin

	public boolean checkEmail(String email) {
		return checkRegExp(email, EMAIL_REGEX);
	}

	/**
	 * Trims only for this test, so a value of spaces counts as empty; the pattern checks later
	 * receive the untrimmed value, so a leading space can still fail them.
	 */
	public boolean checkEmpty(String field_value) {
		return field_value.trim().isEmpty();
	}

	public boolean checkPassword(String field_value) {
		// Counts chars only: any six or more characters pass, including six spaces.
		return field_value.length() >= 6;
	}


	public boolean matchPassword(String field_value1, String field_value2) {
		// Exact, case-sensitive comparison.
		return field_value1.equals(field_value2);
	}

	public boolean checkRegExp(String field_value, String exp_pattern) {
		// String.matches requires the whole value to match the pattern, not just a part of it.
		return field_value.matches(exp_pattern);
	}

	/**
	 * Order is email present, password present, then email format, so a blank password is reported
	 * before a malformed email.
	 */
	public boolean login_validation(Context ctx, LoginValues values_obj) {
		if (checkEmpty(values_obj.getEmail())) {
			msg = email_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getPassword())) {
			msg = pwd_mandatory;
			status = false;
		} else if (!checkRegExp(values_obj.getEmail(), EMAIL_REGEX)) {
			msg = email_invalid;
			status = false;
		} else {
			status = true;
		}
		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	public boolean register_validation(Context ctx, CreateAccountValues values_obj) {
		// The combined message applies only when all five fields are blank; if any one is filled,
		// the chain falls through to the first blank field in form order.
		if (checkEmpty(values_obj.getFirstname()) && checkEmpty(values_obj.getLastname()) && checkEmpty(values_obj.getEmail()) && checkEmpty(values_obj.getPassword())
				&& checkEmpty(values_obj.getVerify_password())) {
			msg = all_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getFirstname())) {
			msg = firstname_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getLastname())) {
			msg = lastname_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getEmail())) {
			msg = email_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getPassword())) {
			msg = pwd_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getVerify_password())) {
			msg = ver_pwd_mandatory;
			status = false;
		} else if (!checkRegExp(values_obj.getFirstname(), NAME_PATTERN)) {
			msg = firstname_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getLastname(), NAME_PATTERN)) {
			msg = lastname_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getEmail(), EMAIL_REGEX)) {
			msg = email_invalid;
			status = false;
		} else if (!checkPassword(values_obj.getPassword())) {
			msg = pwd_invalid;
			status = false;
		} else if (!matchPassword(values_obj.getVerify_password(), values_obj.getPassword())) {
			msg = pwd_mismatch;
			status = false;
		} else
			status = true;
		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	public boolean edit_acc_validation(Context ctx, EditAccountValues values_obj) {
		if (checkEmpty(values_obj.getFirstname()) && checkEmpty(values_obj.getLastname()) && checkEmpty(values_obj.getEmail()) && checkEmpty(values_obj.getOld_pwd())
				&& checkEmpty(values_obj.getNew_pwd()) && checkEmpty(values_obj.getC_pwd())) {
			msg = all_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getFirstname())) {
			msg = firstname_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getLastname())) {
			msg = lastname_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getEmail())) {
			msg = email_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getOld_pwd())) {
			msg = old_pwd_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getNew_pwd())) {
			msg = new_pwd_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getC_pwd())) {
			msg = cnf_pwd_mandatory;
			status = false;
		} else if (!checkRegExp(values_obj.getFirstname(), NAME_PATTERN)) {
			msg = firstname_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getLastname(), NAME_PATTERN)) {
			msg = lastname_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getEmail(), EMAIL_REGEX)) {
			msg = email_invalid;
			status = false;
		} else if (!checkPassword(values_obj.getOld_pwd())) {
			msg = old_pwd_invalid;
			status = false;
		} else if (!matchPassword(values_obj.getNew_pwd(), values_obj.getC_pwd())) {
			msg = pwd_mismatch;
			status = false;
		} else
			status = true;
		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	public boolean recover_validation(Context ctx, RecoverValues values_obj) {
		// Blank input is tested before the format, so it gets the mandatory message rather than
		// the invalid-email one.
		if (checkEmpty(values_obj.getEmail())) {

			msg = email_mandatory;
			status = false;

		} else if (!checkRegExp(values_obj.getEmail(), EMAIL_REGEX)) {

			msg = email_invalid;
			status = false;
		} else {
			status = true;
		}
		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	public boolean write_review_validation(Context ctx,
			WriteReviewValues values) {
		if (checkEmpty(values.getNick_name())) {
			msg = nickname_mandatory;
			status = false;
		} else if (checkEmpty(values.getSummary())) {
			msg = summary_mandatory;
			status = false;
		} else if (checkEmpty(values.getReview())) {
			msg = review_mandatory;
			status = false;
		} else if (!checkRegExp(values.getNick_name(), NICK_NAME_pat)) {
			msg = nickname_invalid;
			status = false;
		} else
			status = true;
		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	public boolean contact_validation(Context ctx, ContactUsvalues values) {
		// With all four blank the combined message wins; otherwise the first blank of name, email,
		// telephone and comment is reported, then name, email and phone formats in that order.
		if (checkEmpty(values.getName()) && checkEmpty(values.getEmail())
				&& checkEmpty(values.getTelephone())
				&& checkEmpty(values.getComment())) {
			msg = all_mandatory;
			status = false;
		} else if (checkEmpty(values.getName())) {
			msg = name_mandatory;
			status = false;
		} else if (checkEmpty(values.getEmail())) {
			msg = email_mandatory;
			status = false;
		} else if (checkEmpty(values.getTelephone())) {
			msg = ph_mandatory;
			status = false;
		} else if (checkEmpty(values.getComment())) {
			msg = comment_mandatory;
			status = false;
		} else if (!checkRegExp(values.getName(), NAME_PATTERN)) {
			msg = name_invalid;
			status = false;
		} else if (!checkRegExp(values.getEmail(), EMAIL_REGEX)) {
			msg = email_invalid;
			status = false;
		} else if (!checkRegExp(values.getTelephone(), PHONE_PATTERN)) {
			msg = ph_invalid;
			status = false;
		} else
			status = true;
		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	public boolean address_validation(Context ctx, AddressValues values) {
		if (checkEmpty(values.getFname()) && checkEmpty(values.getLname())
				&& checkEmpty(values.getPhone())
				&& checkEmpty(values.getStreet())
				&& checkEmpty(values.getCity())
				&& checkEmpty(values.getZipcode())

				&& values.getCountry().equalsIgnoreCase(AppConstants.sel_cnty)

				&& values.getState().equalsIgnoreCase(AppConstants.sel_st)) {
			msg = all_mandatory;
			status = false;
		} else if (checkEmpty(values.getFname())) {
			msg = firstname_mandatory;
			status = false;
		} else if (checkEmpty(values.getLname())) {
			msg = lastname_mandatory;
			status = false;
		} else if (checkEmpty(values.getPhone())) {
			msg = ph_mandatory;
			status = false;
		} else if (checkEmpty(values.getStreet())) {
			msg = street_mandatory;
			status = false;
		} else if (checkEmpty(values.getCity())) {
			msg = city_mandatory;
			status = false;
		} else if (checkEmpty(values.getZipcode())) {
			msg = zip_mandatory;
			status = false;
		} else if (values.getCountry().equalsIgnoreCase(AppConstants.sel_cnty)) {
			msg = ctry_mandatory;
			status = false;
		} else if (values.getState().equalsIgnoreCase(AppConstants.sel_st)) {
			msg = state_mandatory;
			status = false;
		} else if (!checkRegExp(values.getFname(), NAME_PATTERN)) {
			msg = firstname_invalid;
			status = false;
		} else if (!checkRegExp(values.getLname(), NAME_PATTERN)) {
			msg = lastname_invalid;
			status = false;
		} else if (!checkRegExp(values.getPhone(), PHONE_PATTERN)) {
			msg = ph_invalid;
			status = false;
		} else if (!checkRegExp(values.getCity(), city_pat)) {
			msg = city_invalid;
			status = false;
		} else if (checkZipcode(values.getZipcode())) {
			msg = zip_invalid;
			status = false;
		} else
			status = true;
		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	public boolean checkCouponEmpty(Context ctx, String coupon_code) {
		// Uses isEmpty without trimming, so a code of only spaces is accepted, unlike the form
		// checks that go through checkEmpty.
		if (coupon_code.isEmpty()) {
			msg = coupon_mandatory;
			status = false;
			AppConstants.showAlert(ctx, msg).show();
		} else {
			status = true;
		}
		return status;
	}

	public boolean checkZipcode(String field_value) {
		// True when the value is longer than ten characters; the caller treats true as a failure.
		return field_value.length() > 10;
	}

	public boolean checkRewardptsEmpty(Context ctx, String rewpts_count, String grandTotal) {
		try {

			System.out.println(rewpts_count);

			// an empty entry would fail to parse below, so report it first
			if (rewpts_count.isEmpty()) {
				msg = rewpts_mandatory;
				status = false;
				AppConstants.showAlert(ctx, msg).show();
				return status;
			}

			// Every limit below is read from stored string preferences. A missing key gives "",
			// which fails to parse, and the catch block refuses the points like an invalid entry.
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
			// A parse failure here or in the lines below, such as "abc" or a fractional "10.5",
			// jumps to the catch block and is reported with the same invalid-points message.
			int rewardPoints = Integer.parseInt(rewpts_count);
			// Commas are stripped first, so a grouped total like "1,250.50" parses as 1250.5.
			Double grand_amt = Double.parseDouble(grandTotal.replace(",", ""));
			int min_pt = Integer.parseInt(sp.getString("minRedeemPoint", ""));
			int max_pt = Integer.parseInt(sp.getString("maxRedeemPoint", ""));
			int avail_rewpt = Integer.parseInt(sp.getString("currentbalance",
					""));
			Double money_pt = Double.parseDouble(sp.getString("moneyforpoint",
					""));
			int exchage_pt = Integer.parseInt(sp.getString("exchange_point", ""));
			int exchage_rate = Integer.parseInt(sp.getString("exchange_rate", ""));
			
			// Money value of one point; the cast makes the division floating-point, so a rate of 1
			// over 100 points gives 0.01 instead of integer 0.
			double div = (double) exchage_rate/exchage_pt;

			System.out.println("Max" + max_pt + "Min" + min_pt
					+ "Money Point balance" + money_pt + "rewardpoints"
					+ rewardPoints + "Grand Total" + grand_amt);

			// All four limits must hold. Example: min 100, max 1000, balance 800, div 0.01, total
			// 5.00: 500 points pass (5.0 <= 5.0), 600 fail on value, 50 fail the minimum.
			if (min_pt <= rewardPoints && rewardPoints <= max_pt
					&& rewardPoints <= avail_rewpt
					&& (rewardPoints * div) <= grand_amt) {
				status = true;
			} else {
				System.out.println("rewardpoints maximum:" + max_pt);
				msg = rewpts_available;
				status = false;
				AppConstants.showAlert(ctx, msg).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = rewpts_available;
			status = false;
			AppConstants.showAlert(ctx, msg).show();
		}

		return status;

	}

	public boolean checkPaymentShipping(Context ctx, String ship, String pay) {
		// Shipping is checked first and payment only once shipping is chosen, so at most one alert
		// appears; an empty value or "0" means nothing was chosen.
		if (ship.isEmpty() || ship.equalsIgnoreCase("0")) {
			msg = shipmtd_madatory;
			status = false;
			AppConstants.showAlert(ctx, msg).show();

		} else {
			if (pay.isEmpty() || pay.equalsIgnoreCase("0")) {
				msg = paymtd_mandatory;
				status = false;
				AppConstants.showAlert(ctx, msg).show();
			} else {
				status = true;
			}
		}
		return status;
	}

	public boolean sendinvitation_valid(Context ctx, String name, String email,
			int tot_length) {
		// String.split drops trailing empty pieces, so "Ann,Bob," yields two names, not three.
		String[] splitted_email = email.split(",");
		String[] splitted_name = name.split(",");

		// The count and length comparisons do not depend on j, so they decide on the first pass;
		// this method never shows an alert, leaving msg for the caller.
		for (int j = 0; j < tot_length; j++) {
			if (splitted_email.length != splitted_name.length) {
				msg = all_mandatory;
				status = false;
				break;
			} else if (splitted_name.length < tot_length) {
				msg = name_mandatory;
				status = false;
				break;
			} else if (checkEmpty(splitted_name[j])) {

				msg = name_mandatory;
				status = false;
				break;

			} else if (checkEmpty(splitted_email[j])) {

				msg = email_mandatory;
				status = false;
				break;

			}

			else {
				status = true;
			}

		}
		return status;
	}
}
