package com.privelor.model;

/**
 * One filter option of a refine group: the label shown, the value sent to the server, and whether
 * its box is checked.
 */
public class OptionValues {
	/**
	 * label and value are fixed at construction; only the checked state can change.
	 */
	String label;
	String value;
	boolean is_check;

	public OptionValues(String label, String value, boolean status) {
		this.label = label;
		this.value = value;
		this.is_check = status;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public boolean isIs_check() {
		return is_check;
	}

	public void setIs_check(boolean is_check) {
		this.is_check = is_check;
	}
}
