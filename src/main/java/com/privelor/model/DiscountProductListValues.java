/*
 * Holds the settings and results of one paged product list: page number and page size, category,
 * sort and filter choices, a product count, the raw response text, the parsed rows, an error
 * message and the GridView they are shown in. Every field has one plain getter and setter with no
 * checks, so callers decide what each value means and when it is filled.
 */
package com.privelor.model;

import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscountProductListValues
{
    /**
     * Both ints stay 0 until set, and nothing here checks that they are positive.
     */
    int current_page_number,page_limit;
    /**
     * Each row maps String keys to arbitrary Objects, and the setter keeps the caller's own list
     * rather than a copy, so later changes the caller makes to that list show here too.
     */
    ArrayList<HashMap<String, Object>> MyAryList;
    /**
     * no_of_prd is kept as a String, unlike the two int fields above, so any arithmetic on it
     * needs parsing first.
     */
    String error_msg,response,categoryid,no_of_prd,sortby,sorttype,filtertype;
    GridView gview;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<HashMap<String, Object>> getMyAryList() {
        return MyAryList;
    }

    public void setMyAryList(ArrayList<HashMap<String, Object>> myAryList) {
        MyAryList = myAryList;
    }

    public int getCurrent_page_number()
    {
        return current_page_number;
    }

    public void setCurrent_page_number(int current_page_number)
    {
        this.current_page_number = current_page_number;
    }

    public int getPage_limit() {
        return page_limit;
    }

    public void setPage_limit(int page_limit) {
        this.page_limit = page_limit;
    }

    public String getSorttype() {
        return sorttype;
    }

    public void setSorttype(String sorttype) {
        this.sorttype = sorttype;
    }

    public String getSortby() {
        return sortby;
    }

    public void setSortby(String sortby) {
        this.sortby = sortby;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(String filtertype) {
        this.filtertype = filtertype;
    }

    public GridView getGview() {
        return gview;
    }

    public void setGview(GridView gview) {
        this.gview = gview;
    }

    public String getNo_of_prd()
    {
        return no_of_prd;
    }

    public void setNo_of_prd(String no_of_prd)
    {
        this.no_of_prd = no_of_prd;
    }




    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
