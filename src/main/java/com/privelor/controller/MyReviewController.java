/*
 * Requests the customer's reviews through a MyReviewModel task and forwards the reply, delivered
 * through send2HomePage, to the MyReviewView that the stored Context must be.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.MyReviewModel;
import com.privelor.view.MyReviewView;

public class MyReviewController {

    Context ctx;

    public MyReviewController(Context ctx){
        this.ctx=ctx;
    }

    /**
     * processOutput returns null without touching the view.
     */
    AsyncResponse rev_resp = new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            MyReviewView act = (MyReviewView)ctx;
            act.updateRevView(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    public void getReview_api(String ses_id, String cust_id) {
        MyReviewModel model_obj=new MyReviewModel();
        // The arguments are positional: session id, then customer id.
        model_obj.new CustReview(rev_resp).execute(ses_id,cust_id);
    }
}
