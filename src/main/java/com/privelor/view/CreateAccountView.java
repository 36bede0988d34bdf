/*
 * Runs the sign-up screen. The form path copies the five text fields and the inherited quoteid
 * into a CreateAccountValues, checks them with CommonValidation and hands them to
 * CreateAccountController. The Facebook path authorizes, stores the token, fetches the "me"
 * profile and sends it to the same controller's fblogin_api. updateLoginView saves the returned
 * session, customer, quote and cart count, then opens ReviewconfirmView or MainActivity depending
 * on is_cart. The mPrefs field is shared: loginToFacebook points it at activity-private
 * preferences before the dialog callback writes the token, and getProfileInformation later
 * repoints it.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.InternetCheck;
import com.privelor.MainActivity;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.CreateAccountController;
import com.privelor.model.CreateAccountValues;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CreateAccountView extends baseactivity{

	TextView fname_text, lname_text, email_text, pass_text, verifypwd_text, create_acc_text, fb_txt;
	Button butt_done;
	EditText fname_edit, lname_edit, email_edit, pass_edit, verifypwd_edit;
	RelativeLayout create_acc, fb_layout;
	/**
	 * Elapsed-realtime stamps of the last handled tap on each button, used for a 1000 ms debounce;
	 * starting at 0 lets the first tap through once the device has been up for more than a second.
	 */
	long createaccTime=0, fbtime=0;
	/**
	 * Set from the is_cart intent extra in onCreate; after a successful login it sends the user to
	 * ReviewconfirmView instead of MainActivity.
	 */
	boolean is_cart=false;

	private SharedPreferences mPrefs;
    private Facebook facebook = new Facebook(AppConstants.APP_ID);
    /**
     * Created in onCreate around the same Facebook instance, so profile requests use the token
     * that authorize obtained.
     */
    private AsyncFacebookRunner mAsyncRunner;
	
	private Context context;
	
	/**
	 * Marks the account tab as current: it alone gets the trendy colour and selected state, while
	 * the other four footer buttons are greyed and deselected.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.trendy));
		but_account.setSelected(true);
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		but_home.setSelected(false);
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_account);
		setFonts(AppConstants.create_account_screen);
		header_done();
		footer_btn();
		
		// StrictMode exists from API 9, hence the check for versions above FROYO; permitAll lifts
		// the thread policy so network and disk calls are not flagged on this thread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Kept for the click listeners and the profile callback, where this would refer to the
		// anonymous class instead of the activity.
		context = this;
		is_cart = getIntent().getBooleanExtra("is_cart", false);
		
		butt_done = (Button)findViewById(R.id.butt_done);
		fname_text = (TextView)findViewById(R.id.fname_text);
		fname_edit	= (EditText)findViewById(R.id.fname_edit);
		lname_text = (TextView)findViewById(R.id.lname_text);
		lname_edit	= (EditText)findViewById(R.id.lname_edit);
		email_text = (TextView)findViewById(R.id.email_text);
		email_edit	= (EditText)findViewById(R.id.email_edit);
		pass_text = (TextView)findViewById(R.id.pass_text);
		pass_edit	= (EditText)findViewById(R.id.pass_edit);
		verifypwd_text = (TextView)findViewById(R.id.verifypwd_text);
		verifypwd_edit	= (EditText)findViewById(R.id.verifypwd_edit);
		create_acc = (RelativeLayout)findViewById(R.id.create_acc);
		create_acc_text = (TextView)findViewById(R.id.create_acc_text);
		
		fb_layout = (RelativeLayout)findViewById(R.id.fb_layout);
		fb_txt = (TextView)findViewById(R.id.fb_txt);
		
		 mAsyncRunner = new AsyncFacebookRunner(facebook);
		
		fname_text.setTypeface(HelveticaNeue_0);
		fname_edit.setTypeface(HelveticaNeue_0);
		lname_text.setTypeface(HelveticaNeue_0);
		lname_edit.setTypeface(HelveticaNeue_0);
		email_text.setTypeface(HelveticaNeue_0);
		email_edit.setTypeface(HelveticaNeue_0);
		pass_text.setTypeface(HelveticaNeue_0);
		pass_edit.setTypeface(HelveticaNeue_0);
		verifypwd_text.setTypeface(HelveticaNeue_0);
		verifypwd_edit.setTypeface(HelveticaNeue_0);
		create_acc_text.setTypeface(Oswald_Bold);
		fb_txt.setTypeface(Oswald_Bold);
		
		ref = but_account;
		but_account.setSelected(true);
		// The header done button has no role on this screen, so it is both hidden and disabled.
		butt_done.setVisibility(View.GONE);
		butt_done.setEnabled(false);
		header_text.setText("CREATE ACCOUNT");
		addOnClickListener();
	}
	
	public void addOnClickListener() {
		
		create_acc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Debounce: with the last handled tap at 5000 ms, a tap at 5600 ms (600 < 1000) is
				// dropped and one at 6100 ms goes through.
				if (SystemClock.elapsedRealtime() - createaccTime < 1000) 
					return;
				else {
					// The progress dialog is shown before validation, so each branch below that
					// does not reach the controller has to hide it again.
					showProgDialiog();
					CreateAccountValues values_obj = new CreateAccountValues();
					values_obj.setFirstname(fname_edit.getText().toString());
					values_obj.setLastname(lname_edit.getText().toString());
					values_obj.setEmail(email_edit.getText().toString());
					values_obj.setPassword(pass_edit.getText().toString());
					values_obj.setVerify_password(verifypwd_edit.getText().toString());
					values_obj.setQuoteid(quoteid);
					
					CommonValidation validation = new CommonValidation();
					// Validation receives the activity along with the values; on false the fields
					// are left as typed and only the dialog is hidden.
					boolean status = validation.register_validation(CreateAccountView.this, values_obj);
					if (status) {
						// Read from default shared preferences; this is null if nothing was ever
						// stored under device_token.
						String android_id = PreferenceManager.getDefaultSharedPreferences(CreateAccountView.this).getString("device_token", null);
						values_obj.setAndroid_id(android_id);
						CreateAccountController ctrl_obj = new CreateAccountController(CreateAccountView.this);
						if (InternetCheck.isInternetOn(context))
						ctrl_obj.create_acc_api(values_obj);
						else {
							AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();
							hideProgDialog();
						}
					} else
						hideProgDialog();
					
					// Stamped after the work above, so the one-second window counts from when this
					// tap was handled, whatever its outcome.
					createaccTime = SystemClock.elapsedRealtime();
				}
					
			}
		});
		
		fb_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if (SystemClock.elapsedRealtime() - fbtime < 1000) 
					return;
				else {
					loginToFacebook();
					fbtime = SystemClock.elapsedRealtime();
				}
			}
		});

	}
	
	/**
	 * On error the response text itself becomes the alert. Otherwise it must be JSON with
	 * sessionid, customerid, quote_id and cart_count; a missing key throws and ends in the
	 * internal_error alert with nothing saved.
	 */
	public void updateLoginView(String response, boolean isError) {
		
		hideProgDialog();
		if (isError) {
			AppConstants.showAlert(this, response).show();
		} else {
			try {
				JSONObject json_det = new JSONObject(response);
				String session_id = json_det.getString("sessionid");
				String cust_id = json_det.getString("customerid");
				String quote_id = json_det.getString("quote_id");
				String cart_count= json_det.getString("cart_count");
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CreateAccountView.this);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("login", "true");
				editor.putString("session_id", session_id);
				editor.putString("cust_id", cust_id);
				editor.putString("quoteid", quote_id);
				editor.putString("cart_count", cart_count);
				editor.commit();
				
				if(is_cart){
					Intent in = new Intent(CreateAccountView.this, ReviewconfirmView.class);
					startActivity(in);
				} else{
					Intent intent = new Intent(CreateAccountView.this, MainActivity.class);
					// NEW_TASK together with CLEAR_TASK clears the existing task, so the sign-up
					// screens are not left on the back stack behind MainActivity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("logout", "false");
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppConstants.showAlert(this, AppConstants.internal_error).show();
			}
		}
	}
	
	public void loginToFacebook() {
		
		try{
			// mPrefs must point at these activity-private preferences before authorize, because
			// onComplete writes the token through it.
			mPrefs = getPreferences(MODE_PRIVATE);
			mPrefs.getString("access_token", null);
			mPrefs.getLong("access_expires", 0);

				// Requests the email and publish_stream permissions; the cancel and error
				// callbacks do nothing, so the user stays on this screen and no dialog is shown.
				facebook.authorize(this, new String[] { "email",
						"publish_stream" }, new Facebook.DialogListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Bundle values) {
						
						showProgDialiog();
						// called once the user confirms the authorization dialog
						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putString("access_token", facebook.getAccessToken());
						editor.putLong("access_expires",
						facebook.getAccessExpires());
						editor.commit();
						
						// The progress dialog shown above stays up while the profile is fetched
						// and sent.
						getProfileInformation();
					}

					@Override
					public void onFacebookError(FacebookError e) {
					}

					@Override
					public void onError(DialogError e) {
					}

				});

		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Forwards the result of the Facebook sign-in activity to the SDK, so that authorize can
	 * deliver its dialog callbacks.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	public void getProfileInformation() { 
		try {
	        // AsyncFacebookRunner calls back on a worker thread, so the controller call and any
	        // alert are posted with runOnUiThread.
	        mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
	        
			@Override
	        public void onComplete(String response, Object state) {
	            Log.d("Profile", response);
	     
	            try {
	                JSONObject profile = new JSONObject(response);

	                // getString throws if the profile lacks a field, such as "email" when that
	                // permission was refused. The request is then abandoned with an alert.
	                String fname = profile.getString("first_name");
	                 String lname = profile.getString("last_name");
	                 String email = profile.getString("email");
	                 
	                 // Repoints the shared mPrefs at default preferences, where device_token
	                 // lives; loginToFacebook resets it before the next authorize.
	                 mPrefs = PreferenceManager.getDefaultSharedPreferences(CreateAccountView.this);
					   String device_token = mPrefs.getString("device_token", null);
	                 
	                 JSONObject json_obj = new JSONObject();
	                 json_obj.put("email", email);
	                 json_obj.put("firstname", fname);
	                 json_obj.put("lastname", lname);
	                 json_obj.put("website_id", AppConstants.websiteid);
	                 json_obj.put("group_id", AppConstants.groupid);
	                 json_obj.put("appid", AppConstants.appid);
	                 json_obj.put("devicetoken", device_token);
	                 json_obj.put("device_type", AppConstants.device_type);
	                 
	                 // Final so the Runnable below can capture it. The profile JSON travels as one
	                 // string under customer_register, beside the security key, store id and
	                 // inherited quoteid.
	                 final List<NameValuePair> pair = new ArrayList<NameValuePair>();
	                 pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
	                 pair.add(new BasicNameValuePair("customer_type", "facebook"));
	                 pair.add(new BasicNameValuePair("customer_register", json_obj.toString()));
    	     	     pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
    	     	     pair.add(new BasicNameValuePair("quoteid", quoteid));
	                 
	                 runOnUiThread(new Runnable() {

						@Override
						public void run() {
	                 CreateAccountController ctrl_obj = new CreateAccountController(CreateAccountView.this);
						 if (InternetCheck.isInternetOn(context))
		               	  ctrl_obj. fblogin_api(pair);
		 				 else {
		   				   AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();
		   				   hideProgDialog();
		           	    }
	  				}       		      				
	               });       	       				
	       			   
	            } catch (JSONException e) {
	                e.printStackTrace();
	                profileFailed(AppConstants.internal_error);
	            }
	        }
	        
	        // Each failure path passes a message to profileFailed: net_fail_msg for I/O errors and
	        // internal_error for the rest.
	        @Override
	        public void onIOException(IOException e, Object state) {
	            profileFailed(AppConstants.net_fail_msg);
	        }

	        @Override
	        public void onFileNotFoundException(FileNotFoundException e,
	                Object state) {
	            profileFailed(AppConstants.internal_error);
	        }

	        @Override
	        public void onMalformedURLException(MalformedURLException e,
	                Object state) {
	            profileFailed(AppConstants.internal_error);
	        }

	        @Override
	        public void onFacebookError(FacebookError e, Object state) {
	            profileFailed(AppConstants.internal_error);
	        }
	     
	    });
	} catch(Exception e) {
		e.printStackTrace();
	}
	}

}
