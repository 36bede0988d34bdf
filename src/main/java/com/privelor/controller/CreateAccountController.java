/*
 * Handles sign-up through CreateAccountModel.call_reg_api and Facebook login through an FBModel
 * task. Both share the one callback, which updates CreateAccountView's login view and returns the
 * output unchanged.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.CreateAccountModel;
import com.privelor.model.CreateAccountValues;
import com.privelor.model.FBModel;
import com.privelor.view.CreateAccountView;

import java.util.List;

import org.apache.http.NameValuePair;

public class CreateAccountController {

	Context ctx;

	public CreateAccountController(Context mctx) {
		ctx = mctx;
	}

	public void create_acc_api(CreateAccountValues value_obj) {
		CreateAccountModel model_obj = new CreateAccountModel();
		model_obj.call_reg_api(value_obj, resp);
	}

	public void fblogin_api(List<NameValuePair> nameValuePairs) {
		FBModel model_obj = new FBModel();
		model_obj.new FBLoginApi(resp, nameValuePairs).execute();
	}
	/**
	 * Shared by both flows, so the view gets registration and Facebook results through the same
	 * updateLoginView call.
	 */
	AsyncResponse resp = new AsyncResponse() {

		@Override
		public String processOutput(String output, boolean is_error) {
			((CreateAccountView) ctx).updateLoginView(output, is_error);
			return output;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {

		}

	};

}
