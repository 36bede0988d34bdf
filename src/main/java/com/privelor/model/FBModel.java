/*
 * A background task posts a caller-built list of form values to AppConstants.fblogin_url and
 * reports the result through AsyncResponse.processOutput on the UI thread. On success the raw
 * reply text is passed on so the caller can parse it; otherwise the text is the server's errormsg,
 * the network-failure message or the internal error, and isError is true.
 */
package com.privelor.model;

import android.os.AsyncTask;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class FBModel
{
    public class FBLoginApi extends AsyncTask<String, String, String> {
        List<NameValuePair> pair;
        AsyncResponse resp;
        String response;
        boolean isError=false;
        public FBLoginApi(AsyncResponse resp,List<NameValuePair> pair)
        {
            this.resp=resp;
            this.pair=pair;
        }
        @Override
        protected String doInBackground(String... params)
        {
            // params are ignored; the form values come only from the list given to the
            // constructor.
            String xml= new ServerConnection().getResponse(AppConstants.fblogin_url,pair);

            System.out.println("xml"+xml);
            try
            {
                // Unlike the exact "network" test in EditAccountModel, any reply containing
                // net_fail_text counts as a network failure, and this is checked before JSON
                // parsing.
                if(xml.contains(AppConstants.net_fail_text))
                {
                    isError=true;
                    response=AppConstants.net_fail_msg;
                }
                else
                {
                    JSONObject obj=new JSONObject(xml);
                    if(obj.getString("status").equalsIgnoreCase("true"))
                    {
                        // The whole reply, not a single field, is kept so the caller can read the
                        // login data itself.
                        response=xml;
                        isError=false;
                    }
                    else
                    {
                        isError=true;
                        response=obj.getString("errormsg");
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                response=AppConstants.internal_error;
                isError=true;
            }
            // This value becomes result in onPostExecute, which is what processOutput receives
            // together with isError.
            return response;
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            resp.processOutput(result,isError);

        }
    }
}
