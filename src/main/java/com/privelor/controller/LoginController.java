/*
 * Handles login for a LoginView screen: each public method builds a fresh model object and starts
 * a network task, passing one of two callbacks that hand the server's reply back to the screen.
 * Both callbacks cast the stored Context to LoginView, so the controller must be built with that
 * activity. The reply arrives through processOutput, and send2HomePage does nothing in either
 * callback.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.FBModel;
import com.privelor.model.LoginModel;
import com.privelor.model.LoginValues;
import com.privelor.view.LoginView;

import java.util.List;

import org.apache.http.NameValuePair;

public class LoginController {

    Context ctx;

    public LoginController(Context ctx){
        this.ctx=ctx;
    }

    /**
     * Receives the plain login result through processOutput, updates the view, and returns the
     * output unchanged.
     */
    AsyncResponse resp =new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            LoginView act = (LoginView)ctx;
            act.updateLoginView(respOutput,is_error);
            return respOutput;
        }
    };

    /**
     * Same pattern as resp, but it routes the reply to updateFBLoginView instead.
     */
    AsyncResponse fb_resp =new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            LoginView act = (LoginView)ctx;
            act.updateFBLoginView(respOutput,is_error);
            return respOutput;
        }
    };

    public void login_api(LoginValues obj) {
        LoginModel model_obj=new LoginModel();
        model_obj.call_login_api(obj,resp);
    }

    /**
     * The name-value pairs go into the task constructor, so execute takes no arguments.
     */
    public void fblogin_api(List<NameValuePair> nameValuePairs) {
        FBModel model_obj=new FBModel();
        model_obj.new FBLoginApi(fb_resp,nameValuePairs).execute();
    }
}
