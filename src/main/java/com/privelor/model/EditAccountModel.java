/*
 * Two background tasks load and save a customer's account details over HTTP and hand the outcome
 * back through an AsyncResponse callback on the UI thread. getCustInfo posts the security key,
 * session id, customer id and store id, parses the JSON reply into a fresh EditAccountValues and
 * passes it to send2HomePage. saveCustInfo sends the fields of a caller-supplied EditAccountValues
 * along with the old and new passwords, and reports only a message and an error flag through
 * processOutput. Both treat a reply of "network" as a connection failure and turn any exception
 * into a generic internal error.
 */
package com.privelor.model;

import android.os.AsyncTask;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditAccountModel
{
    /**
     * Expects params[0] to be the customer id and params[1] the session id; with fewer arguments
     * the index throws inside the try and ends as the internal error.
     */
    public class getCustInfo extends AsyncTask<String, String, String>
    {
        AsyncResponse resp;
        String error="";
        EditAccountValues values;
        boolean iserror=false;
        public getCustInfo(AsyncResponse resp)
        {
            this.resp=resp;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // values is created on the UI thread before doInBackground runs, so every branch below
            // can write into it and it is never null when send2HomePage is called.
            values=new EditAccountValues();
        }
        @Override
        protected String doInBackground(String... params)
        {

            try
            {
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
                pair.add(new BasicNameValuePair("sessionid", params[1]));
                pair.add(new BasicNameValuePair("customerid", params[0]));
                pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));

                ServerConnection connection = new ServerConnection();
                String xml = connection.getResponse(AppConstants.cust_info_url, pair);
                // The connection returns the literal text "network" instead of JSON when it cannot
                // reach the server, so this test must come before parsing, or that text would fail
                // as JSON and be reported as an internal error.
                if(xml.equalsIgnoreCase("network"))
                {
                    error = AppConstants.net_fail_msg;
                    values.setError_msg(error);
                    iserror = true;
                }
                else
                {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.getString("status").equalsIgnoreCase("true"))
                    {
                        // Only the first element of customerInfo is read; an empty array throws
                        // and is reported as the internal error.
                        JSONObject in_obj = obj.getJSONArray("customerInfo").getJSONObject(0);
                        iserror = false;
                        values.setEmail(in_obj.getString("email"));
                        values.setFirstname(in_obj.getString("firstname"));
                        values.setLastname(in_obj.getString("lastname"));

                    } else
                    {
                        error = obj.getString("errormsg");
                        iserror = true;
                        values.setError_msg(error);
                    }
                }
            }catch (Exception e)
            {
                // Any exception lands here, including a null reply from getResponse or a missing
                // JSON key.
                e.printStackTrace();
                error = AppConstants.internal_error;
                iserror = true;
                values.setError_msg(error);
            }
            // The return value is unused; the outcome travels to onPostExecute through the values
            // and iserror fields.
            return null;
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // values is passed on success and on failure alike, and error_msg is set only when
            // iserror is true.
            resp.send2HomePage(values,iserror);
        }


    }
    public class saveCustInfo extends AsyncTask<String, String, String>
    {
        AsyncResponse resp;
        String error="";
        EditAccountValues values;
        boolean iserror=false;
        /**
         * values is held by reference and not copied, so its fields are read as they stand when
         * doInBackground runs.
         */
        public saveCustInfo(AsyncResponse resp,EditAccountValues values)
        {
            this.resp=resp;
            this.values=values;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // The profile fields go as one JSON string under customerData, while the passwords
                // go as separate form values beside it.
                JSONObject param = new JSONObject();
                param.put("email",values.getEmail());
                param.put("firstname",values.getFirstname());
                param.put("lastname",values.getLastname());
                // params[0] is the customer id, used both as entity_id inside the JSON and as the
                // customerid form value.
                param.put("entity_id",params[0]);
                param.put("website_id",AppConstants.websiteid);
                param.put("group_id",AppConstants.groupid);

                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
                pair.add(new BasicNameValuePair("customerid", params[0]));
                pair.add(new BasicNameValuePair("currentpassword", values.getOld_pwd()));
                pair.add(new BasicNameValuePair("customerData", param.toString()));
                pair.add(new BasicNameValuePair("newpassword", values.getNew_pwd()));
                pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));

                ServerConnection connection = new ServerConnection();
                String xml = connection.getResponse(AppConstants.cust_save_url, pair);

                if (xml.equalsIgnoreCase("network"))
                {
                    error = AppConstants.net_fail_msg;
                    iserror = true;
                } else
                {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.getString("status").equalsIgnoreCase("true"))
                    {
                        // On success error holds the success message, so the callback always gets
                        // text to show and tells the two cases apart by iserror.
                        error=AppConstants.account_success;
                        iserror = false;
                    }
                    else
                    {
                        error = obj.getString("errormsg");
                        iserror = true;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                error = AppConstants.internal_error;
                iserror = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            resp.processOutput(error,iserror);
        }
    }
}
