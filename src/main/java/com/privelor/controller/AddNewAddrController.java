/*
 * Connects the address screens to background tasks on one shared AddNewAddrModel. Each public
 * method starts one task with a fixed callback, and that callback casts the stored Context to the
 * matching address view. Country and state callbacks act only in send2HomePage, while create,
 * update and delete act only in processOutput. The address-info callback uses both. Callbacks that
 * check types drop results for unlisted contexts, and those that cast unconditionally throw
 * instead.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.AddNewAddrModel;
import com.privelor.model.AddressValues;
import com.privelor.view.AddNewAddrView;
import com.privelor.view.AdditionalAddrView;
import com.privelor.view.EditAddrView;
import com.privelor.view.RcAddressView;

public class AddNewAddrController {
	
	Context ctx;
	AddNewAddrModel model_obj;
	
	public AddNewAddrController(Context mctx)
	{
		ctx = mctx;
		model_obj = new AddNewAddrModel();
	}
	
	public void getCountry()
	{
		model_obj.new getCountry(ctry_resp).execute();
	}
	
	/**
	 * Only AddNewAddrView and RcAddressView receive countries. EditAddrView gets country data
	 * through get_addr_resp's send2HomePage instead.
	 */
	AsyncResponse ctry_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			if (ctx instanceof AddNewAddrView) {
				((AddNewAddrView) ctx).updateCtryView(output, is_error);
			} 
			else if(ctx instanceof RcAddressView)
			{
				((RcAddressView) ctx).updateCtryView(output, is_error);
			}
		}
	};
	
	public void getState(String id)
	{
		model_obj.new getState(state_resp).execute(id);
	}
	
	/**
	 * Unlike ctry_resp, this also updates EditAddrView, so the edit screen can load states with
	 * getState.
	 */
	AsyncResponse state_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			if (ctx instanceof AddNewAddrView) {
				((AddNewAddrView) ctx).updateStateView(output, is_error);
			}
			else if(ctx instanceof RcAddressView)
			{
				((RcAddressView) ctx).updateStateView(output, is_error);
			}
			else if(ctx instanceof EditAddrView)
			{
				((EditAddrView) ctx).updateStateView(output, is_error);
			}
		}
	
	};
	
	public void createAddress(AddressValues addr_vls, String cust_id, String session_id)
	{
		// The task gets the session id first, then the customer id, which is the reverse of this
		// method's parameter order.
		model_obj.new createAddress(addr_resp, addr_vls).execute(session_id,cust_id);
	}
	
	/**
	 * Shared by createAddress and updateAddress. Any context that is not an AddNewAddrView is cast
	 * to EditAddrView, so a call from another screen throws ClassCastException.
	 */
	AsyncResponse addr_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			if (ctx instanceof AddNewAddrView) {
				((AddNewAddrView) ctx).updateAddressView(output, is_error);
			}
			else
			{
				((EditAddrView) ctx).updateAddressView(output, is_error);
			}
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};
	
	
	public void deleteAddress(String addr_id, String session_id, String cust_id)
	{
		// Argument order here is address id, session id, customer id, unlike createAddress.
		model_obj.new deleteAddress(delete_resp).execute(addr_id,session_id,cust_id);
	}
	
	/**
	 * The cast is unconditional, so deleteAddress works only from an AdditionalAddrView.
	 */
	AsyncResponse delete_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((AdditionalAddrView) ctx).updateDeleteView(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};
	
	public void getAddrInfo(String addr_id, String session_id, String cust_id)
	{
		model_obj.new getAddressInfo(get_addr_resp).execute(addr_id,session_id,cust_id);
	}
	
	/**
	 * processOutput receives the address details and send2HomePage the country data, both for
	 * EditAddrView.
	 */
	AsyncResponse get_addr_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((EditAddrView) ctx).updateParticularAddrView(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			((EditAddrView) ctx).updateCtryView(output, is_error);
		}
		
	};
	
	public void updateAddress(AddressValues addr_vls, String cust_id, String session_id, String address_id)
	{
		// Reuses addr_resp, so updates reach the same updateAddressView as creates. The task gets
		// the session id, customer id, then address id.
		model_obj.new updateAddress(addr_resp, addr_vls).execute(session_id,cust_id,address_id);
	}
	
	public void edit_getCountry()
	{
		model_obj.new getCountry(edit_ctry_resp).execute();
	}
	
	AsyncResponse edit_ctry_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			if (ctx instanceof AddNewAddrView) {
				((AddNewAddrView) ctx).updateCtryView(output, is_error);
			} 
			else if(ctx instanceof RcAddressView)
			{
				((RcAddressView) ctx).updateCtryView(output, is_error);
			}
		}
	};
	
	public void edit_getState(String id)
	{
		model_obj.new getState(edit_state_resp).execute(id);
	}
	
	/**
	 * Unlike state_resp, this omits EditAddrView, so results for that screen are dropped.
	 */
	AsyncResponse edit_state_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			if (ctx instanceof AddNewAddrView) {
				((AddNewAddrView) ctx).updateStateView(output, is_error);
			}
			else if(ctx instanceof RcAddressView)
			{
				((RcAddressView) ctx).updateStateView(output, is_error);
			}
		}
	
	};
	
}
