/*
 * Runs the checkout steps for addresses, shipping method, coupons and reward points through one
 * PaymentshippingModel built in the constructor. Each step has its own callback, and every
 * callback reports through send2HomePage by calling updateView, updatePrice or
 * updatePriceAfterRewpts; every processOutput returns null. The boolean pair passed to the screen
 * marks which action the reply belongs to: false,false for the shipping method, true,true for
 * applying and true,false for removing.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.PaymentshippingModel;
import com.privelor.view.PaymentshippingView;
import com.privelor.view.ViewCartView;

public class PaymentshippingController {

    Context con;
    /**
     * Reused by every method; each call still makes a new inner task.
     */
    PaymentshippingModel model;

    public PaymentshippingController(Context v){

        this.con=v;
        model=new PaymentshippingModel();

    }

    /**
     * Casts to PaymentshippingView, so addShippingAddress results need that screen as Context.
     */
    AsyncResponse resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

            PaymentshippingView act= (PaymentshippingView)con;
            act.updateView(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    /**
     * Both flags are false here, unlike the coupon callbacks, whose first flag is true.
     */
    AsyncResponse set_resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

            PaymentshippingView act= (PaymentshippingView)con;
            act.updatePrice(respOutput,is_error,false,false);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };
    /**
     * Coupon callbacks answer whichever of the two screens asked: the cart or the payment screen.
     */
    AsyncResponse app_coup_resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            // Any Context that is not a ViewCartView is cast to PaymentshippingView, so the caller
            // must be one of these two screens.
            if (con instanceof ViewCartView) {
                ((ViewCartView)con).updatePrice(respOutput,is_error,true,true);
            } else {
                ((PaymentshippingView)con).updatePrice(respOutput,is_error,true,true);
            }
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    /**
     * Mirrors app_coup_resp but passes false as the second flag to mark removal.
     */
    AsyncResponse remove_coup_resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

            if (con instanceof ViewCartView) {
                ((ViewCartView)con).updatePrice(respOutput,is_error,true,false);
            } else {
                ((PaymentshippingView)con).updatePrice(respOutput,is_error,true,false);
            }
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    /**
     * Reward-point callbacks cast to PaymentshippingView.
     */
    AsyncResponse apply_reward_points=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            PaymentshippingView act= (PaymentshippingView)con;
            act.updatePriceAfterRewpts(respOutput,is_error,true,true);

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    /**
     * Mirrors apply_reward_points with the second flag false to mark removal. Both reward
     * callbacks require a PaymentshippingView.
     */
    AsyncResponse remove_reward_points=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

            PaymentshippingView act= (PaymentshippingView)con;
            act.updatePriceAfterRewpts(respOutput,is_error,true,false);

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    public void addShippingAddress(String session_id,String cust_id,String quoteid,String shipping_id,
                        String shipping_data,String bill_id,String bill_data){


        // All seven values go to the task constructor and execute takes no arguments. Unlike the
        // other steps, no Context is passed to this task.
        model.new addShippingAddress(resp,session_id,cust_id,quoteid,
                shipping_id,shipping_data,bill_id,bill_data).execute();

    }

    public void setShippingMethod(String quote_id,String method_id){

        // The Context goes into this task along with the quote and method ids.
        model.new setShippingMethod(con,set_resp,quote_id,method_id).execute();

    }

    public void applyCoupon(String quote_id,String coupon_code){

        // The final true selects apply. removeCoupon builds the same task class with false and its
        // own callback.
        model.new ApplyRemoveCoupon(con,app_coup_resp,quote_id,coupon_code,true).execute();

    }

    public void removeCoupon(String quote_id,String coupon_code){
        model.new ApplyRemoveCoupon(con,remove_coup_resp,quote_id,coupon_code,false).execute();
    }

    public void apply_reward_points(String quote_id,String reward_points){
        // true selects apply. removeRewardPoints builds the same task class with false.
        model.new ApplyRewardPoints(con,apply_reward_points,quote_id,reward_points,true).execute();
    }

    public void removeRewardPoints(String quote_id,String reward_points){
        model.new ApplyRewardPoints(con,remove_reward_points,quote_id,reward_points,false).execute();

    }
}
