/*
 * Runs a quick search through a QuickSearchModel task and returns the started task, so the caller
 * keeps a handle on it. The search result comes back through send2HomePage and is passed to the
 * QuickSearchView that the stored Context must be.
 */
package com.privelor.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.privelor.AsyncResponse;
import com.privelor.model.MainDataBase;
import com.privelor.model.QuickSearchModel;
import com.privelor.view.QuickSearchView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuickSearchController {

    Context ctx;
    /**
     * Built once and reused; each search still creates a new task.
     */
    QuickSearchModel model_obj;

    public QuickSearchController(Context ctx){
        this.ctx=ctx;
        model_obj=new QuickSearchModel();
    }


    AsyncResponse resp= new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            QuickSearchView act= (QuickSearchView)ctx;
            act.updateView(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    public AsyncTask<String,String,String> getSearchResult(String search_text,
                                  String api_url_val,String filter_name,String filter_value,String page_count,MainDataBase dbase,String category_id){

        // The Context and database handle go to the constructor, and the search values go to
        // execute.
        AsyncTask<String, String, String> obj = model_obj.new getSearchResult(resp,ctx,dbase);
        // The argument order is positional and fixed: text, API URL, filter name, filter value,
        // page count, category id.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        obj.executeOnExecutor(executor,search_text,api_url_val,filter_name,filter_value,page_count,category_id);
        // shutdown lets the already submitted task finish and then frees the executor's thread.
        // Because each search gets its own executor, searches do not queue behind one another.
        executor.shutdown();
        return obj;
    }




}
