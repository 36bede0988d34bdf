package com.privelor.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the refine filter groups and their options; children.get(i) holds the options of
 * groups.get(i). The collections start empty, so the getters never return null.
 */
public class Refinevalues {
	String error_msg;
	ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Holds one option list per group, at the same index as groups, so the two lists must grow and
	 * shrink together.
	 */
	List<List<OptionValues>> children = new ArrayList<List<OptionValues>>();
	/**
	 * arraylist and hashmap have no setter, so callers fill the returned instance in place.
	 */
	ArrayList<String> arraylist = new ArrayList<String>();
	HashMap<String, ArrayList<HashMap<String, Object>>> hashmap = new HashMap<String, ArrayList<HashMap<String, Object>>>();

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public ArrayList<String> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<String> groups) {
		this.groups = groups;
	}

	public List<List<OptionValues>> getChildren() {
		return children;
	}

	public void setChildren(List<List<OptionValues>> children) {
		this.children = children;
	}

	public ArrayList<String> getArraylist() {
		return arraylist;
	}

	public HashMap<String, ArrayList<HashMap<String, Object>>> getHashmap() {
		return hashmap;
	}
}
