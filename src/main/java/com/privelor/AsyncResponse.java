package com.privelor;

//Callback from a model's AsyncTask to its controller
public interface AsyncResponse {

	/**
	 * is_error goes with the output so the receiver can tell a failed call from a result.
	 */
	String processOutput(String output, boolean is_error);

	void send2HomePage(Object output, boolean is_error);
}
