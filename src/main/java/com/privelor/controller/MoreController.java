/*
 * Starts the more-screen data request and the logout request through MoreModel tasks and routes
 * their results back to a MoreView. The two callbacks use different hooks. Data results arrive as
 * an Object through send2HomePage, while the logout result arrives as a String through
 * processOutput. The other hook in each callback is empty or returns null. The stored Context must
 * be a MoreView, or the casts fail.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.MoreModel;
import com.privelor.model.MoreValues;
import com.privelor.view.MoreView;

import java.util.List;

import org.apache.http.NameValuePair;

public class MoreController {

    Context ctx;

    public MoreController(Context ctx){
        this.ctx=ctx;
    }

    /**
     * processOutput is unused here, so the data reply must come through send2HomePage to reach the
     * view.
     */
    AsyncResponse more_resp = new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            MoreView act = (MoreView) ctx;
            act.updateView(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    AsyncResponse log_resp = new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            MoreView act = (MoreView) ctx;
            act.updateLogView(respOutput,is_error);
            return null;
        }
    };

    /**
     * cust_id is the single execute argument and vals go to the task constructor; a new MoreModel
     * is made per call.
     */
    public void api_call(String cust_id, MoreValues vals) {
        MoreModel model_obj=new MoreModel();
        model_obj.new more_api(more_resp,vals).execute(cust_id);
    }

    public void api_logout(List<NameValuePair> nameValuePairs, String logout_ref) {
        MoreModel model_obj=new MoreModel();
        // Here logout_ref is the execute argument. The context is also handed to the logout task.
        model_obj.new log_out(log_resp,nameValuePairs,ctx).execute(logout_ref);
    }
}
