package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.MyOrderModel;
import com.privelor.view.MyorderView;

/**
 * A single model instance is shared by all order, reorder and share calls made from one
 * controller.
 */
public class MyOrderController {


    Context ctx;
    MyOrderModel model_obj;

    public MyOrderController(Context ctx){
        this.ctx=ctx;
        model_obj=new MyOrderModel();
    }

    /**
     * The order list is delivered through send2HomePage. Reorder and share use processOutput
     * instead.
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

    AsyncResponse reorder_resp =new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            // The context must be a MyorderView, or this line throws ClassCastException.
            MyorderView act = (MyorderView)ctx;
            act.updateReorderView(respOutput,is_error);

            return null;
        }
    };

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
    public void getOrder_api(String custid,String sessionid,String pagecnt){
        // The arguments are positional: customer id, session id, then page count.
        model_obj.new order_list(order_resp).execute(custid,sessionid,pagecnt);
    }

    public void reOrder_api(String custid,String sessionid,String orderid,String forcedData){
        // forcedData is passed as the fourth positional argument, after the order id.
        model_obj.new reorder(reorder_resp).execute(custid,sessionid,orderid,forcedData);
    }

    public void share_order(String urlapi,String sessionid){
        // The order is reversed from the parameter list: sessionid is sent first and urlapi
        // second.
        model_obj.new share_order(share_resp).execute(sessionid,urlapi);
    }

}
