/*
 * Loads filter attributes through a RefineModel built in the constructor and hands the result to a
 * RefineView through send2HomePage.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.RefineModel;
import com.privelor.view.RefineView;

public class RefineController {

    Context ctx;
    RefineModel model_obj;

    public RefineController(Context ctx){
        this.ctx=ctx;
        model_obj=new RefineModel();
    }


    AsyncResponse resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            // Because of the instanceof check, a Context of another type gets no update instead of
            // a failed cast.
            if(ctx instanceof RefineView) {
                RefineView act = (RefineView) ctx;
                act.updateFilterView(respOutput, is_error);
            }
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    public void getAttributes(){

        // The task takes no execute arguments, and every call starts a new task.
        model_obj.new getAttributes(resp).execute();
    }
}
