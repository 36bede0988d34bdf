/*
 * Fetches the customer's download list through a MyDownloadsModel task and passes the result,
 * delivered through send2HomePage, to the MyDownloadsView that the stored Context must be.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.MyDownloadsModel;
import com.privelor.view.MyDownloadsView;

public class MyDownloadsController {

    Context ctx;

    public MyDownloadsController(Context ctx){
        this.ctx=ctx;
    }

    /**
     * processOutput returns null and does nothing, so only send2HomePage reaches the view.
     */
    AsyncResponse resp = new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            MyDownloadsView act = (MyDownloadsView) ctx;
            act.updateView(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    public void getDownloads_api(String ses_id, String cust_id) {
        MyDownloadsModel model_obj=new MyDownloadsModel();
        // The execute arguments are positional: session id first, then customer id.
        model_obj.new download_list(resp).execute(ses_id,cust_id);
    }
}
