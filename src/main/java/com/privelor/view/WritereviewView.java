/*
 * Screen where a user rates a product on several criteria supplied by the server, then writes a
 * nickname, summary and review. onCreate reads the product id and name from the intent and asks
 * WriteReviewController for the rating options. updateRatingView takes the option JSON and runs
 * setOption, which parses it into list rows with five radio buttons each and seeds rating_ary with
 * "0" for every option. Tapping submit checks that every option is rated and that the text passes
 * CommonValidation, then sends the ratings as JSON through saveReview. updateView reports the save
 * result and closes the screen on OK, while the progress dialog is hidden when a request fails or
 * once the list is built.
 */
package com.privelor.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.WriteReviewController;
import com.privelor.model.WriteReviewValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WritereviewView extends baseactivity{
	TextView review_text1,log_txt,review_text2,review_text3,summary_text,nick_text,review,required_txt;
	EditText nick_edit,summary_edit,review_edit;
	RelativeLayout rly1,login_submit;
	LinearLayout network_msg_lay;
	RelativeLayout main_lay;
	ListView rating_lay;
	/**
	 * prd_id and prd_name_str come from the intent extras; rating_option holds the raw JSON array
	 * text given to updateRatingView until setOption parses it.
	 */
	String prd_id,prd_name_str,rating_option;
	/**
	 * Elapsed-realtime timestamps of the last accepted submit tap and the last accepted OK tap,
	 * used to drop taps that arrive within 1000 ms.
	 */
	long okTime=0,saveTime=0;
	WriteReviewController ctrl_obj;
	/**
	 * Maps each rating option id to the id of its checked radio button, stored as a string; "0"
	 * means the option is not yet rated, which getRating rejects.
	 */
	HashMap<String,String> rating_ary=new HashMap<String, String>();
	/**
	 * Greys out and deselects all five footer tabs every time the screen returns, so none of them
	 * shows as active here.
	 */
	protected void onResume() {
	    super.onResume();
		but_cart.setTextColor( getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		but_account.setSelected(false);
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		but_home.setSelected(false);
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.write_review);
		setFonts(AppConstants.write_review_screen);
		footer_btn();
		header_done();
		
		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		review_text1 = (TextView) findViewById(R.id.review_txt1);
		review_text2 = (TextView) findViewById(R.id.review_txt2);
		review_text3 = (TextView) findViewById(R.id.review_txt3);
		rating_lay = (ListView) findViewById(R.id.rating_lay);
		summary_text = (TextView) findViewById(R.id.summary_text);
		nick_text = (TextView) findViewById(R.id.nick_text);
		review = (TextView) findViewById(R.id.review);
		log_txt = (TextView) findViewById(R.id.log_txt);
		required_txt = (TextView) findViewById(R.id.required_txt);
		login_submit = (RelativeLayout) findViewById(R.id.login_submit);
		nick_edit = (EditText) findViewById(R.id.nick_edit);
		summary_edit = (EditText) findViewById(R.id.summary_edit);
		review_edit = (EditText) findViewById(R.id.review_edit);
		rly1 = (RelativeLayout) findViewById(R.id.rly1);
		
		review_text1.setTypeface(HelveticaNeue_0);
		required_txt.setTypeface(HelveticaNeue_0);
		review_text2.setTypeface(HelveticaNeue_0);
		review_text3.setTypeface(HelveticaNeue_0);
		nick_edit.setTypeface(HelveticaNeue_0);
		summary_edit.setTypeface(HelveticaNeue_0);
		review_edit.setTypeface(HelveticaNeue_0);
		nick_text.setTypeface(HelveticaNeue_0);
		summary_text.setTypeface(HelveticaNeue_0);
		review.setTypeface(HelveticaNeue_0);
		log_txt.setTypeface(Oswald_Bold);
		
		// The dialog stays up until the rating options arrive or the request cannot start;
		// updateRatingView or setOption hides it.
		showProgDialiog();
		
		header_text.setText("WRITE YOUR OWN REVIEW");
		header_search.setVisibility(View.GONE);
		butt_done.setVisibility(View.VISIBLE);
		butt_done.setText("CANCEL");
		// The back arrow is hidden and disabled, and the CANCEL button takes its place for leaving
		// the screen.
		img_back.setVisibility(View.GONE);
		img_back.setEnabled(false);
		
		prd_id = getIntent().getStringExtra("Product_id");
		prd_name_str = getIntent().getStringExtra("prd_name");
		review_text2.setText(prd_name_str);
		addOnClickListener();
		ctrl_obj = new WriteReviewController(this);
		
		// With no connection no request is made, so the dialog is closed here and the rating list
		// stays empty.
		if (InternetCheck.isInternetOn(this))
			ctrl_obj.getRating(session_id);
		else {
			 AppConstants.showAlert(this,  getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}

	}

	public void addOnClickListener() {
		
		butt_done.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();  
			}
		});
		 login_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// ignore repeated taps within one second
					if((SystemClock.elapsedRealtime() - saveTime) >= 1000){
					showProgDialiog();
					// Row views are rebuilt through getView with no recycled view, only to read
					// back the option id that each row stores as the tag of value_txt.
					SimpleAdapter rating_adapter=(SimpleAdapter)rating_lay.getAdapter();
					int ids_size=rating_adapter.getCount();
					String key[]=new String[ids_size];
					for (int i = 0; i < ids_size; i++)
				   {   
						View view=rating_adapter.getView(i, null, null);
				          TextView value_text=(TextView)view.findViewById(R.id.value_txt);
				          key[i]=value_text.getTag().toString(); 
				          // This only fires when setOption put nothing in the map; after the first
				          // put the size is 1, so at most one key is seeded with "0" here, and
				          // getRating then rejects it.
				          if(rating_ary.size()==0)
				        	  rating_ary.put(value_text.getTag().toString(), "0");
				   }
					boolean chk_star=getRating(rating_ary,key);
					if(chk_star==false)
					{
						 AppConstants.showAlert(WritereviewView.this, getResources().getString(R.string.sel_rate)).show();
							hideProgDialog();

					}else{
						 
						 WriteReviewValues obj=new WriteReviewValues();
						 obj.setNick_name(nick_edit.getText().toString());
						 obj.setSummary(summary_edit.getText().toString());
						 obj.setReview(review_edit.getText().toString());
						 CommonValidation valid_obj = new CommonValidation();
						 
						 // write_review_validation gets the screen and the three texts and decides
						 // whether submitting continues; on false only the dialog is closed here.
						 boolean validresult = valid_obj.write_review_validation(WritereviewView.this, obj);
						 if(validresult){
						
						 JSONObject in_obj=new JSONObject();
						 JSONObject out_obj=new JSONObject();
						   // Example: with two options where the third button of row 0 and the
						   // second button of row 1 are checked, rating_ary holds "3" and "7", so
						   // ratings becomes {id0:3, id1:7}. A value that is not numeric would
						   // make parseInt throw into the catch below.
						   for (int j = 0; j < ids_size; j++) 
						   {
						     in_obj.put(key[j], Integer.parseInt(rating_ary.get(key[j])));
						   } 
						   
						    out_obj.put("ratings", in_obj);
						    out_obj.put("nickname",nick_edit.getText().toString());
						    out_obj.put("validate_rating","");
						    out_obj.put("title", summary_edit.getText().toString());
						    out_obj.put("detail", review_edit.getText().toString());
						   // The JSON text of out_obj travels as a single rating form field, next
						   // to the security key and the product, customer, session and store ids.
						   List<NameValuePair> pair10 = null ;
								pair10 = new ArrayList<NameValuePair>();
								pair10.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
								pair10.add(new BasicNameValuePair("product_id", prd_id));
								pair10.add(new BasicNameValuePair("customer_id", cust_id));
								pair10.add(new BasicNameValuePair("session_id", session_id));
								pair10.add(new BasicNameValuePair("rating", out_obj.toString()));
								pair10.add(new BasicNameValuePair("store_id",AppConstants.store_id));
						
						   if(InternetCheck.isInternetOn(WritereviewView.this))
								ctrl_obj.saveReview(pair10);
						   else{
								 AppConstants.showAlert(WritereviewView.this, getString(R.string.internet_not_available)).show();
								hideProgDialog();

							}  
						 }else{
							 hideProgDialog();
						 }
					}
					// The timestamp is set only when the block finishes without throwing, so after
					// an exception the next tap is accepted at once. Example: a tap at 5000 ms
					// sets saveTime to about 5000; a tap at 5600 is dropped and a tap at 6100
					// runs.
					saveTime = SystemClock.elapsedRealtime();
					} 
				} catch (Exception e) {
					e.printStackTrace();
					hideProgDialog();
					AppConstants.showAlert(WritereviewView.this, AppConstants.internal_error).show();
				}
				 
			}
		});
	}

	/**
	 * Result handler for the rating options. On error it shows an alert, and when the message
	 * contains net_fail_msg it swaps the form for the network message layout. On success it keeps
	 * the response for setOption, which hides the dialog later.
	 */
	public void updateRatingView(String response,boolean isError){

		if(isError){
			 AppConstants.showAlert(WritereviewView.this,response).show();
			if(response.contains(AppConstants.net_fail_msg))
			{
				network_msg_lay.setVisibility(View.VISIBLE);
				main_lay.setVisibility(View.GONE);
			}
			hideProgDialog();
		}else{
			
			network_msg_lay.setVisibility(View.GONE);
			main_lay.setVisibility(View.VISIBLE);
			
			rating_option=response;
			
			new setOption().execute();
			
		}
	}

	/**
	 * Result handler for saving. Errors are shown in an alert and the dialog is closed; success
	 * shows the response in a dialog that can only be left through OK, and OK ends the activity.
	 */
	public void updateView(String response,boolean isError){

		if(isError){

			 AppConstants.showAlert(WritereviewView.this,response).show();
			hideProgDialog();
		}else{

			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.alert_title));
				builder.setMessage(response)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.alert_pos_but), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Drops a second OK within 1000 ms, so finish runs once for a burst of
						// taps.
						if((SystemClock.elapsedRealtime() - okTime) >= 1000){
							
						finish();
						okTime= SystemClock.elapsedRealtime();
					}
					}
				});
		
			AlertDialog alert = builder.create();
			alert.show();
			
		}
	}

	/**
	 * Parses rating_option off the UI thread into myArrayList rows keyed opt (the label) and id,
	 * then builds the list adapter on the UI thread in onPostExecute.
	 */
	class setOption extends AsyncTask<String, String, String>
	{
		ArrayList<HashMap<String, Object>> myArrayList= new ArrayList<HashMap<String,Object>>();
		@Override
		protected void onPreExecute() {
		 super.onPreExecute();
		  }
		
		@Override
		protected String doInBackground(String... arg0) {
		 try
		 {
			 // Expects a JSON array of objects holding "lable" and "id". A parse error ends the
			 // loop but keeps the rows already added, so myArrayList may be partly filled or
			 // empty.
			 JSONArray obj = new JSONArray(rating_option);
		  int len=obj.length();
		  for (int h = 0; h<len; h++){
		   JSONObject in_obj = obj.getJSONObject(h);
		   HashMap<String, Object> obj1 = new HashMap<String, Object>();
		   obj1.put("opt", in_obj.getString("lable"));
		   obj1.put("id", in_obj.getString("id"));
		   // Seeds every option as unrated so that submit can tell which rows still need a choice.
		   rating_ary.put(in_obj.getString("id"), "0");
		   myArrayList.add(obj1);
		  }
		  
		 }
		 catch (Exception e)
		 {
		  e.printStackTrace();
		 }
		  return null;
		}
		 
		@Override
		protected void onPostExecute(String result){
		
		 super.onPostExecute(result);
		 try
		 { 
			  String from[] = { "opt"};
		   int to[] = { R.id.value_txt };
		   
		  // SimpleAdapter binds the opt label of each row into value_txt; getView is overridden to
		  // add radio buttons and wire up selection.
		  SimpleAdapter obj_adapter = new SimpleAdapter(WritereviewView.this, myArrayList,R.layout.rating_list_view, from,to) {
			  
			  public View getView(final int position, View convertView,ViewGroup parent)
				{
			
				final int pos1= position;
				 final View view = super.getView(position, convertView, parent);
				 final TextView value_text=(TextView)view.findViewById(R.id.value_txt);
				 final RadioGroup radio_grp = (RadioGroup) view.findViewById(R.id.radio_grp);
				 
				 // each row gets five radio buttons; their ids are the rating values sent for that row
				 int j=1;
				 // Button ids run from pos*5+1 to pos*5+5: row 0 gets 1 to 5 and row 2 gets 11 to
				 // 15, so ids stay distinct across rows. Since j is 1, it does not change them.
				 for(int i=(j*(pos1))*5+1;i<=(j*(pos1))*5+5;i++)
				 {
					 final RadioButton radio = new RadioButton(WritereviewView.this);
					 radio.setId(i);
					 // Button width in pixels follows the bucket of width_res: 45 up to 320, 68 up
					 // to 480, 98 up to 720, and 68 above that.
					 if(width_res<=320)
						 radio.setLayoutParams(new RelativeLayout.LayoutParams(45,ViewGroup.LayoutParams.WRAP_CONTENT));
					 else if(width_res<=480)
						 radio.setLayoutParams(new RelativeLayout.LayoutParams(68,ViewGroup.LayoutParams.WRAP_CONTENT));
					 else if(width_res<=720)
						 radio.setLayoutParams(new RelativeLayout.LayoutParams(98,ViewGroup.LayoutParams.WRAP_CONTENT));
					 else
						 radio.setLayoutParams(new RelativeLayout.LayoutParams(68,ViewGroup.LayoutParams.WRAP_CONTENT));
					 radio.setButtonDrawable(R.drawable.option_deselected_small);
					 radio.setGravity(Gravity.CENTER);
					 radio.setChecked(false);
					 // Only restores the deselected image; the group listener below sets the
					 // selected image.
					 radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						    	if(!isChecked){
						 		   radio.setButtonDrawable(R.drawable.option_deselected_small);
						    	}
						    }
						});
					 radio_grp.addView(radio);					
				 }
				 value_text.setTypeface(HelveticaNeue_0);
				 // The tag carries the option id so that the submit handler can read it back from
				 // a rebuilt row.
				 value_text.setTag(myArrayList.get(position).get("id").toString());
				
				 radio_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		 
				        public void onCheckedChanged(RadioGroup group, int checkedId) {
				        	// checkedId is the id of the radio button, so row 1 choosing its
				        	// fourth button stores "9" for that option.
				        	RadioButton btn=(RadioButton) view.findViewById(checkedId);
				        	
				            if(btn.isChecked()){
				            	rating_ary.put(myArrayList.get(pos1).get("id").toString(),""+checkedId);
				            	 btn.setButtonDrawable(R.drawable.option_selected_small);		
				            }
				        }
				    });  
				return view;
			}
			  };
			  rating_lay.setAdapter(obj_adapter); 
			  
			  setListViewHeightBasedOnChildren(rating_lay);

			  // With no options the rating header and list are hidden, and submit then finds no
			  // rows and sends an empty ratings object.
			  if(myArrayList.size()==0){
				  rly1.setVisibility(View.GONE);
				  rating_lay.setVisibility(View.GONE);
			  }  
	
		 }catch (Exception e){e.printStackTrace();}
		  // Runs whether or not building the adapter succeeded, closing the dialog opened in
		  // onCreate.
		  hideProgDialog();
		}
	}

   /**
    * Returns false at the first key whose value in obj is "0" (unrated) and true otherwise,
    * including for an empty array. A key missing from obj makes get return null, and the call
    * throws.
    */
   boolean getRating(HashMap<String, String> obj, String[] ary){
	  boolean flag=true;
	  for(int p=0;p<ary.length;p++)
	  {
		  if(obj.get(ary[p]).toString().equalsIgnoreCase("0"))
			  return (flag = false);
	  }
	 return flag;
	  
  }
}
