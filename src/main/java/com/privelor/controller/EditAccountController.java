/*
 * Reads and saves account details for EditAccountView. getInfo_api loads the customer's info and
 * saveInfo_api submits edited values, each on a new EditAccountModel task with its own callback.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.EditAccountModel;
import com.privelor.model.EditAccountValues;
import com.privelor.view.EditAccountView;

public class EditAccountController {

	Context ctx;

	public EditAccountController(Context mctx) {
		ctx = mctx;
	}

	public void getInfo_api(String cust_id, String session_id) {
		EditAccountModel model_obj = new EditAccountModel();
		// Arguments are the customer id, then the session id.
		model_obj.new getCustInfo(get_resp).execute(cust_id, session_id);
	}

	/**
	 * The customer info arrives through send2HomePage, unlike the save result below.
	 */
	AsyncResponse get_resp = new AsyncResponse() {

		@Override
		public String processOutput(String output, boolean is_error) {
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			((EditAccountView) ctx).updateInfoView(output, is_error);
		}

	};

	public void saveInfo_api(String cust_id, EditAccountValues values) {
		EditAccountModel model_obj = new EditAccountModel();
		// The values travel in the task constructor; only the customer id is a task argument.
		model_obj.new saveCustInfo(save_resp,values).execute(cust_id);
	}

	/**
	 * The save result comes through processOutput, and a context that is not an EditAccountView
	 * makes the cast throw.
	 */
	AsyncResponse save_resp = new AsyncResponse() {

		@Override
		public String processOutput(String output, boolean is_error) {
			((EditAccountView) ctx).updateSaveView(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {

		}

	};
}
