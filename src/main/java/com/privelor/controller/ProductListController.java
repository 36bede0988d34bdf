package com.privelor.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.privelor.AsyncResponse;
import com.privelor.model.ProductListModel;
import com.privelor.model.ProductListValues;
import com.privelor.view.ProductListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each call starts its own task on a new single-thread executor, so successive list loads are not
 * serialized against each other.
 */
public class ProductListController {

    Context ctx;

    public ProductListController(Context ctx){
        this.ctx=ctx;
    }


    /**
     * The context must be a ProductListView, because the cast is unchecked.
     */
    AsyncResponse resp= new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            ProductListView act= (ProductListView)ctx;
            act.updateView(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    public AsyncTask<String, String, String> getProductList(ProductListValues values) {
        // Throws NullPointerException if values is null, before any task is created.
        System.out.println("values**********************"+values.getRef());
        ProductListModel model_obj=new ProductListModel();
        AsyncTask<String, String, String> obj = model_obj.new ProductListDBCheck(ctx,resp,values);
        // A new executor per call means concurrent requests may finish out of order. It is shut
        // down at once, so its thread ends when the task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        obj.executeOnExecutor(executor);
        executor.shutdown();
        // The task is returned so the caller can cancel it or check its status.
        return obj;
    }

}
