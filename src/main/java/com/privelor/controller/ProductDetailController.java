/*
 * Serves a product detail screen and several list screens. It fetches details, adds to the
 * wishlist, records a social share, and adds or edits a cart entry, each through a new inner task
 * of one ProductDetailModel built in the constructor. Every callback reports through
 * processOutput, and each send2HomePage is empty. Most callbacks cast the Context to
 * ProductDetailView. The wishlist callback instead picks among four screen types, so addToWishList
 * is the one method usable from the list and search screens.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.ProductDetailModel;
import com.privelor.model.ProductDetailValues;
import com.privelor.view.DiscountProductListView;
import com.privelor.view.ProductDetailView;
import com.privelor.view.ProductListView;
import com.privelor.view.QuickSearchView;

import java.util.List;

import org.apache.http.NameValuePair;

public class ProductDetailController {

    Context ctx;
    /**
     * Shared by all methods; a fresh task object is still made per call.
     */
    ProductDetailModel model_obj;

    public ProductDetailController(Context ctx){
        this.ctx=ctx;
        model_obj=new ProductDetailModel();
    }


    /**
     * The share result goes to updateShareView, and the Context must be a ProductDetailView.
     */
    AsyncResponse share_resp= new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            ProductDetailView act= (ProductDetailView)ctx;
            act.updateShareView(respOutput,is_error);
            return null;
        }
    };

    /**
     * Detail results reach updateView through processOutput, so getPdtDetails needs a
     * ProductDetailView Context.
     */
    AsyncResponse det_resp= new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            ProductDetailView act= (ProductDetailView)ctx;
            act.updateView(respOutput,is_error);
            return null;
        }
    };





    /**
     * Tests the Context's type in order. A Context matching none of the four types is ignored
     * without error.
     */
    AsyncResponse wish_resp= new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error){

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            if(ctx instanceof ProductListView){
                ProductListView act=(ProductListView) ctx;
                act.updateWishView(respOutput,is_error);
            }else if(ctx instanceof DiscountProductListView){
                DiscountProductListView act=(DiscountProductListView) ctx;
                act.updateWishView(respOutput,is_error);
            }else if(ctx instanceof QuickSearchView){
                QuickSearchView act=(QuickSearchView) ctx;
                act.updateWishView(respOutput,is_error);
            }else if(ctx instanceof ProductDetailView){
                ProductDetailView act=(ProductDetailView) ctx;
                act.updateWishView(respOutput,is_error);
            }

            return null;
        }
    };

    /**
     * Reports the add-to-cart outcome to updateCartView.
     */
    AsyncResponse addcart_rep= new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {


        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            ProductDetailView act= (ProductDetailView)ctx;
            act.updateCartView(respOutput,is_error);
            return null;
        }
    };

    /**
     * Reports the edit outcome to updateEditCartview, a separate hook from the one addtocart uses.
     */
    AsyncResponse edit_cart_resp= new AsyncResponse() {
        @Override
        public void send2HomePage(Object respOutput, boolean is_error) {

        }

        @Override
        public String processOutput(String respOutput, boolean is_error) {
            ProductDetailView act= (ProductDetailView)ctx;
            act.updateEditCartview(respOutput,is_error);
            return null;
        }
    };

    public void getPdtDetails(String pId) {
        // The product id is the single execute argument; the Context also goes to the task.
        model_obj.new GetProductDetail(det_resp,ctx).execute(pId);
    }

    public void addToWishList( List<NameValuePair> nameValuePairs, String tableName) {
        // The whole pair list is one execute argument, while the Context and table name go to the
        // constructor.
        model_obj.new WishListAdd(wish_resp,ctx,tableName).execute(nameValuePairs);
    }

    public void social_share_api(String cust_id,String share_type,String prd_id) {
        // Arguments are positional: customer id, share type, then product id.
        model_obj.new SocialShare(share_resp).execute(cust_id,share_type,prd_id);
    }


    public void addtocart(ProductDetailValues values,String simple_pid,String links) {
        // The values go through the constructor. simple_pid is sent first and links second.
        model_obj.new add_to_cart(addcart_rep,values).execute(simple_pid,links);
    }
    public void editcart(ProductDetailValues values,String simple_pid,String links) {
        // Same argument layout as addtocart, but it uses update_cart and reports to
        // edit_cart_resp.
        model_obj.new update_cart(edit_cart_resp,values).execute(simple_pid,links);
    }
}
