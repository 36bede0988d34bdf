/*
 * Loads and deletes wishlist entries through MyWishlistModel tasks, making a new model for each
 * call. Loading reports to a MyWishlistView through send2HomePage. Deleting can be started from
 * several screens, so its callback checks the Context's type and calls updateDeleteView on
 * whichever of five screen types it matches. A Context matching none of them gets no update and
 * raises no error.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.MyWishlistModel;
import com.privelor.view.DiscountProductListView;
import com.privelor.view.MyWishlistView;
import com.privelor.view.ProductDetailView;
import com.privelor.view.ProductListView;
import com.privelor.view.QuickSearchView;

public class MyWishlistController {

    Context ctx;

    public MyWishlistController(Context ctx){
        this.ctx=ctx;
    }

    /**
     * Casts without a check, so getwishlist_api must be called with a MyWishlistView as Context.
     */
    AsyncResponse get_resp= new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {
            MyWishlistView act = (MyWishlistView)ctx;
            act.getWishList(respOutput,is_error);
        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            return null;
        }
    };

    /**
     * The delete reply arrives through processOutput. Each cast sits behind an instanceof test, so
     * the caller's screen type picks the target; for example, a ProductDetailView context takes
     * the third branch.
     */
    AsyncResponse delete_resp=new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error){

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            if(ctx instanceof ProductListView) {
                ProductListView act = (ProductListView) ctx;
                act.updateDeleteView(respOutput, is_error);
            }else if(ctx instanceof MyWishlistView) {
                MyWishlistView act = (MyWishlistView) ctx;
                act.updateDeleteView(respOutput, is_error);
            }else if(ctx instanceof ProductDetailView) {
                ProductDetailView act = (ProductDetailView) ctx;
                act.updateDeleteView(respOutput, is_error);
            }else if(ctx instanceof DiscountProductListView) {
                DiscountProductListView act = (DiscountProductListView) ctx;
                act.updateDeleteView(respOutput, is_error);
            }else if(ctx instanceof QuickSearchView) {
                QuickSearchView act = (QuickSearchView) ctx;
                act.updateDeleteView(respOutput, is_error);
            }

            return null;
        }
    };

    /**
     * In this call the customer id comes before the session id in execute.
     */
    public void getwishlist_api(String cust_id,String session_id){
        MyWishlistModel model_obj=new MyWishlistModel();
        model_obj.new GetWishList(get_resp).execute(cust_id,session_id);
    }

    public void deleteWishlist_api(String cust_id,String session_id,String position,String productId,String tableName){
        MyWishlistModel model_obj=new MyWishlistModel();
        // The context and table name are passed to the task. The four ids are positional:
        // customer, session_id, position, productId.
        model_obj.new DeleteWatchList(delete_resp,ctx,tableName).execute(cust_id,session_id,position,productId);
    }
}
