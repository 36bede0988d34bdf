/*
 * Sends a recovery request through a RecoverModel task and passes the String reply, delivered
 * through processOutput, to the RecoverView that the stored Context must be; send2HomePage does
 * nothing.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.RecoverModel;
import com.privelor.model.RecoverValues;
import com.privelor.view.RecoverView;

public class RecoverController {

    Context ctx;

    public RecoverController(Context lc){
        this.ctx=lc;
    }

    AsyncResponse resp =new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            RecoverView act = (RecoverView) ctx;
            act.updateView(respOutput,is_error);
            return respOutput;
        }
    };

    public void call_recover_api(RecoverValues obj) {
        RecoverModel model_obj=new RecoverModel();
        // The values go into the task constructor, so execute takes no arguments.
        model_obj.new RecoverApi(resp,obj).execute();
    }

}
