package com.privelor.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.privelor.AsyncResponse;
import com.privelor.model.DiscountProductListModel;
import com.privelor.model.DiscountProductListValues;
import com.privelor.model.MainDataBase;
import com.privelor.view.DiscountProductListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscountProductListController {
	
	Context ctx;
	public DiscountProductListController(Context mctx)
	{
		ctx = mctx;
	}
	
	public AsyncTask<String, String, String> getDiscountProducts(DiscountProductListValues list_vls,
			String url,MainDataBase main_db)
	{
		System.out.println("controller:::::::::::::::::::::::"+list_vls.getFiltertype());
		DiscountProductListModel model_obj = new DiscountProductListModel();
		// The model gets the context and database so it can work with stored product data.
		AsyncTask<String, String, String> prod_task = model_obj.new GetDiscountProducts(ctx,list_vls, resp,main_db);
		// Each call gets its own single-thread executor, so this task does not wait behind other
		// AsyncTasks on the shared serial executor; its thread ends once the task is done.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		prod_task.executeOnExecutor(executor, url);
		executor.shutdown();
		// The running task is returned so the caller can cancel it.
		return prod_task;
	}
	
	AsyncResponse resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			((DiscountProductListView) ctx).updateView(output, is_error);
		}
		
	};

}
