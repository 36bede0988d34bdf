/*
 * Drives three order actions, listing, reordering and sharing, through one MyOrderModel built in
 * the constructor and reused by every call. Each action has its own callback. The list result
 * arrives as an Object through send2HomePage, while the reorder and share results arrive as
 * Strings through processOutput. All three casts expect the stored Context to be a MyorderView.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.MyOrderModel;
import com.privelor.view.MyorderView;

public class MyOrderController {


    Context ctx;
    /**
     * Shared by all three methods. Each call still creates a new inner task, since an AsyncTask
     * instance can be executed only once.
     */
    MyOrderModel model_obj;

    public MyOrderController(Context ctx){
        this.ctx=ctx;
        model_obj=new MyOrderModel();
    }

    /**
     * The list reply reaches updateOrderView through send2HomePage; processOutput returns null.
     */
    AsyncResponse order_resp = new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            MyorderView act = (MyorderView)ctx;
            act.updateOrderView(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    /**
     * Its send2HomePage is empty, so the reorder reply reaches the view only through
     * processOutput.
     */
    AsyncResponse reorder_resp =new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            MyorderView act = (MyorderView)ctx;
            act.updateReorderView(respOutput,is_error);

            return null;
        }
    };

    /**
     * Same shape as reorder_resp, routing the share reply to updateShareView.
     */
    AsyncResponse share_resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            MyorderView act = (MyorderView)ctx;
            act.updateShareView(respOutput,is_error);
            return null;
        }
    };
    public void getOrder_api(String sessionid,String custid,String currency){
        // The arguments are positional: session id, customer id, then currency symbol.
        model_obj.new order_list(order_resp).execute(sessionid,custid,currency);
    }

    public void reOrder_api(String sessionid,String custid,String quoteid,String orderno){
        // orderno is passed as the fourth positional argument, after the quote id.
        model_obj.new reorder(reorder_resp).execute(sessionid,custid,quoteid,orderno);
    }

    public void share_order(String orderid,String custid){
        // The order is reversed from the parameter list: custid is sent first and orderid
        // second.
        model_obj.new share_order(share_resp).execute(custid,orderid);
    }

}
