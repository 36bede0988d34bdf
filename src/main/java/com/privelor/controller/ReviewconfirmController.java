/*
 * Loads address lists for two screens with the same AddressList task of one ReviewconfirmModel;
 * the calls differ only in the callback passed. The review screen's callback calls
 * ReviewconfirmView.updateView, and the additional-address callback calls
 * AdditionalAddrView.getAddressView, both through send2HomePage. The Context and SharedPreferences
 * given to the constructor are handed to every task.
 */
package com.privelor.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.privelor.AsyncResponse;
import com.privelor.model.ReviewconfirmModel;
import com.privelor.view.AdditionalAddrView;
import com.privelor.view.ReviewconfirmView;

public class ReviewconfirmController {

    Context con;
    ReviewconfirmModel model;
    /**
     * Passed to each AddressList task along with the Context.
     */
    SharedPreferences sPref;

    public ReviewconfirmController(Context v,SharedPreferences s){

        this.con=v;
        this.sPref=s;
        model=new ReviewconfirmModel();

    }

    AsyncResponse resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

            // Casts without a check, so getAddressList needs a ReviewconfirmView as Context.
            ReviewconfirmView act= (ReviewconfirmView)con;
            // The argument order here is is_error first, then output, which is the reverse of the
            // other views.
            act.updateView(is_error,respOutput);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };


    /**
     * Casts to AdditionalAddrView, so getAdditionalAddrList needs that screen as Context.
     */
    AsyncResponse additional_resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

            AdditionalAddrView act= (AdditionalAddrView)con;
            act.getAddressView(respOutput,is_error);

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };



    public void getAddressList(String default_flag, String ses_id, String cust_id) {
        // The arguments are positional: default flag, session id, customer id.
        model.new AddressList(resp,con,sPref).execute(default_flag,ses_id,cust_id);
    }

    public void getAdditionalAddrList(String default_flag, String ses_id, String cust_id) {
        // Same arguments as getAddressList; only the callback differs, so the same request updates
        // a different screen.
        model.new AddressList(additional_resp,con,sPref).execute(default_flag,ses_id,cust_id);
    }
}
