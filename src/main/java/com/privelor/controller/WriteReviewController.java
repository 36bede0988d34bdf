/*
 * Fetches rating options and saves a review through WriteReviewModel tasks. Each has a separate
 * callback that hands the reply to a WritereviewView. Both callbacks use processOutput and cast
 * the stored Context, so this controller works only from that view.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.WriteReviewModel;
import com.privelor.view.WritereviewView;

import java.util.List;

import org.apache.http.NameValuePair;

public class WriteReviewController {
	
	Context ctx;
	
	AsyncResponse rating_resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((WritereviewView) ctx).updateRatingView(response,isError);
			return null;
		}
	};

	AsyncResponse save_resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((WritereviewView) ctx).updateView(response,isError);
			return null;
		}
	};
	

	public WriteReviewController(Context c) {
		this.ctx = c;
	}

	public void getRating(String session_id) {
		WriteReviewModel model_obj = new WriteReviewModel();
		// The session id is the task's only argument, and its reply goes to updateRatingView.
		model_obj.new getRatingOption(rating_resp).execute(session_id);
		
	}
	
	public void saveReview(List<NameValuePair> params_array) {
		WriteReviewModel model_obj = new WriteReviewModel();
		// The whole list is passed to execute as one argument rather than as separate pairs; the
		// reply goes to updateView.
		model_obj.new WriteReview(save_resp).execute(params_array);
		
	}

}
