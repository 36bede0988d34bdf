/*
 * Fetches referral and invite details and resends an invite through a single
 * Myreferals_inviteModal created in the constructor. Details come back as an Object through
 * send2HomePage to Updateviewinfo. The resend result comes back as a String through processOutput
 * to resendview. Both casts require the Context given to the constructor to be a
 * Myrefals_inviteView.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.Myreferals_inviteModal;
import com.privelor.view.Myrefals_inviteView;

public class Myreferals_inviteController {

    private Context ctx;
    Myreferals_inviteModal modal_obj;

    public Myreferals_inviteController(Context v){
        ctx=v;
        modal_obj=new Myreferals_inviteModal();
    }

    AsyncResponse async_obj=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            Myrefals_inviteView act = (Myrefals_inviteView)ctx;
            act.Updateviewinfo(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };
    public void getdetails(String cust_id,String session_id){
        // Arguments are positional: customer id, then session id.
        modal_obj.new details_api(async_obj).execute(cust_id,session_id);
    }

    AsyncResponse async_resend_obj=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            Myrefals_inviteView act = (Myrefals_inviteView)ctx;
            act.resendview(respOutput,is_error);
            return null;
        }

    };

    /**
     * Arguments are positional: customer id, session id, then invite id.
     */
    public void resend_action(String cust_id, String session_id, String invite_id){
        modal_obj.new resend_api(async_resend_obj).execute(cust_id,session_id,invite_id);
    }
}
