/*
 * Runs the account login screen, which offers email/password sign-in, Facebook sign-in, a
 * create-account link and a recover link, each ignoring taps that come within one second of the
 * last accepted one. Email login builds a LoginValues, checks it with CommonValidation and, when
 * online, passes it to LoginController. Facebook login authorizes through the SDK, fetches the
 * "me" profile asynchronously, builds a registration form and sends it to the controller on the UI
 * thread. updateLoginView and updateFBLoginView parse a server reply and store session, customer,
 * quote and cart-count strings in default shared preferences. They then open ReviewconfirmView
 * when the screen was started with is_cart, and otherwise open MainActivity as the root of a
 * cleared task.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.privelor.controller.LoginController;
import com.privelor.model.LoginValues;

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
public class LoginView extends baseactivity{

	TextView forget,create,fb_txt,log_txt;
	RelativeLayout login_submit,fb_layout;
	EditText email_id,pass_word;
	String pwd_text,email_text;
	LinearLayout content;
	LinearLayout network_msg;
	/**
	 * Times from SystemClock.elapsedRealtime of the last accepted tap on each control, compared
	 * against 1000 ms in the click handlers; they start at 0.
	 */
	long  login_time=0,fb_loginTime=0,createTime=0,recoverTime=0;
	/**
	 * Read from the "is_cart" intent extra. It picks the screen shown after a successful login and
	 * is passed on to CreateAccountView.
	 */
	boolean is_cart=false;
	/**
	 * Points at the activity-private preferences inside loginToFacebook, then is reassigned to the
	 * default shared preferences once the profile arrives, so its target depends on how far the
	 * Facebook flow has got.
	 */
	private SharedPreferences mPrefs;
	private Context context;
	
	 private AsyncFacebookRunner mAsyncRunner;
	/**
	 * mAsyncRunner wraps this same instance, so the session authorized here is the one used for
	 * the profile request.
	 */
	private	Facebook facebook = new Facebook(AppConstants.APP_ID);

	
	/**
	 * Restores the footer highlight each time the screen returns: the account tab is selected and
	 * coloured with R.color.trendy, and the other tabs are greyed.
	 */
	protected void onResume(){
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
	
	
	/**
	 * Hides any progress dialog so it does not stay up while another screen covers this one.
	 */
	protected void onPause(){
		super.onPause();
		hideProgDialog();
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		
	}
/**
 * addOnClickListener must run after the findViewById calls, because it dereferences the bound view
 * fields.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.login);
	setFonts(AppConstants.login_screen);
	header_done();
	footer_btn();
	
	

	
	// Above FROYO the thread policy is set to permitAll, so StrictMode applies no penalty to
	// network or disk work on the main thread.
	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
		 
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		 
		.permitAll().build();
		 
		StrictMode.setThreadPolicy(policy);
		 
		}
		 

	// Defaults to false, so without the extra a successful login opens MainActivity.
	is_cart = getIntent().getBooleanExtra("is_cart",false);
	
	forget = (TextView)findViewById(R.id.forget);
	create = (TextView)findViewById(R.id.create);
	fb_layout = (RelativeLayout)findViewById(R.id.fb_layout);
	fb_txt = (TextView)findViewById(R.id.fb_txt);

	content = (LinearLayout)findViewById(R.id.content);
	network_msg = (LinearLayout)findViewById(R.id.network_msg_lay);
	log_txt = (TextView)findViewById(R.id.log_txt);
	email_id = (EditText)findViewById(R.id.email_id);
	pass_word = (EditText)findViewById(R.id.pass_word);
	login_submit = (RelativeLayout)findViewById(R.id.login_submit);
	mAsyncRunner = new AsyncFacebookRunner(facebook);

	
	create.setTypeface(Oswald_Light);
	forget.setTypeface(HelveticaNeue_0);
	email_id.setTypeface(HelveticaNeue_0);
	pass_word.setTypeface(HelveticaNeue_0);
	fb_txt.setTypeface(Oswald_Bold);
	log_txt.setTypeface(Oswald_Bold);
	
	header_text.setText("MY ACCOUNT");
	
	ref=but_account;
	
	
	// The account tab stands for this screen, so it is selected and disabled to prevent reopening
	// it.
	but_account.setSelected(true);
	but_account.setEnabled(false);
	
	but_more.setTextColor(getResources().getColor(R.color.c_999999));
	but_more.setSelected(false);
	
	but_search.setSelected(false);
	but_search.setTextColor(getResources().getColor(R.color.c_999999));
	
	
	but_home.setSelected(false);
	but_home.setTextColor(getResources().getColor(R.color.c_999999));

	
	but_cart.setSelected(false);
	but_cart.setTextColor(getResources().getColor(R.color.c_999999));
	
	
	but_account.setEnabled(false);
	
	// The header's done and back controls are hidden and disabled because this screen has neither
	// action.
	butt_done.setVisibility(View.GONE);
	butt_done.setEnabled(false);
	img_back.setVisibility(View.GONE);
	img_back.setEnabled(false);

	
	addOnClickListener();
	
	
	
	
}

/**
 * Each listener drops a tap that arrives less than 1000 ms after the last accepted one. For
 * example, after an accepted tap at 5000 ms, a tap at 5400 ms returns at once, while a tap at 6100
 * ms proceeds and records 6100.
 */
public void addOnClickListener(){
login_submit.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		// login_time is recorded after the whole attempt, including failed validation, so a
		// rejected attempt also starts the one-second window.
		if (SystemClock.elapsedRealtime() - login_time < 1000){
			return;
		}
		else{
			// The dialog is shown before validation, so every branch that does not reach the
			// controller hides it again.
			showProgDialiog();
			LoginValues val_obj = new LoginValues();
			
			val_obj.setEmail(email_id.getText().toString());
			val_obj.setPassword(pass_word.getText().toString());
			val_obj.setQuoteid(quoteid);
			
			CommonValidation validation = new CommonValidation();
			// Only a true result leads to the network call.
			boolean status = validation.login_validation(LoginView.this,val_obj);
			
			
			if(status){
				LoginController ctrl_obj = new LoginController(LoginView.this);
				
				
				/** Shared preference to get the device token **/
			    String android_id  = PreferenceManager.getDefaultSharedPreferences(LoginView.this).getString("device_token", null);
			    // The device token may be null when none was stored; it is passed along unchanged.
			    val_obj.setAndroid_id(android_id);
				
				
				// When online, the dialog stays up and the network call is left to
				// LoginController. When offline, an alert is shown and the dialog is hidden here.
				if(InternetCheck.isInternetOn(LoginView.this)){
				ctrl_obj.login_api(val_obj);}
				else
				{
					AppConstants.showAlert(LoginView.this, getString(R.string.internet_not_available)).show();
					hideProgDialog();
					
				}
			
			}	
			else{
				hideProgDialog();
			}	
			
		
		login_time = SystemClock.elapsedRealtime();
		}
	}
});

// This only starts SDK authorization; the progress dialog appears later, in onComplete.
fb_layout.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if (SystemClock.elapsedRealtime() - fb_loginTime < 1000){
			return;
		}
		else{
		loginToFacebook();
		fb_loginTime =  SystemClock.elapsedRealtime();
		}
	}
});

create.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		if (SystemClock.elapsedRealtime() - createTime < 1000){
			return;
		}
		else{
		Intent i = new Intent(LoginView.this,CreateAccountView.class);
		// CreateAccountView receives the same cart flag this screen was given.
		i.putExtra("is_cart",is_cart);
		LoginView.this.startActivity(i);
		createTime =  SystemClock.elapsedRealtime();
		}
	}
});

forget.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		if (SystemClock.elapsedRealtime() - recoverTime < 1000){
			return;
		}
		else{
		Intent i = new Intent(LoginView.this,RecoverView.class);
		LoginView.this.startActivity(i);
		recoverTime =  SystemClock.elapsedRealtime();
		}
	}
});

}

/**
 * Hides the dialog first. When isError is set, response itself becomes the alert text. Otherwise
 * response must be JSON with a customerDetails object holding sessionid and customerid, plus
 * top-level customer_quote_id, cart_count and a boolean flag.
 */
public void updateLoginView(String response,boolean isError){
	hideProgDialog();
	
	if(isError){
		 AppConstants.showAlert(LoginView.this,response).show();
			}
	
	else{
		try{
			JSONObject obj = new JSONObject(response);
			JSONObject json_det =  obj.getJSONObject("customerDetails");
			
			
			String session_id = json_det.getString("sessionid");
			String cust_id = json_det.getString("customerid");
			
			String quote_id = obj.getString("customer_quote_id");
			String cart_count = obj.getString("cart_count");
			boolean flag =  obj.getBoolean("flag");
			// message is read only when flag is true, so a reply without it is accepted when flag
			// is false, and msg then stays empty.
			String msg = "" ;
			if(flag)
			 msg = obj.getString("message");
			
			
		
			
			System.out.println("customer id"+ cust_id);
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			// Every value is stored as a string, including login as "true". commit writes
			// synchronously, before the next screen starts.
			editor.putString("login", "true");
			editor.putString("session_id", session_id);
			editor.putString("cust_id", cust_id);
			editor.putString("quoteid", quote_id);
			editor.putString("cart_count", cart_count);
			editor.commit();
			
			
			// With is_cart set, ReviewconfirmView opens on top of this activity, which stays on
			// the back stack.
			if (is_cart){
				
				Intent in = new Intent(LoginView.this,ReviewconfirmView.class);
				startActivity(in);
			}
			else{
			Intent  intent;
			intent = new Intent(LoginView.this,MainActivity.class);
		    // These flags clear the existing task so MainActivity becomes its root and Back does
		    // not return here. The msg and flag extras carry the server's message to it.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    intent.putExtra("logout", "false");
		    intent.putExtra("msg", msg);
		    intent.putExtra("flag", flag);
		    
			
			
		    startActivity(intent);
			}
			
			
			
			

		}
		
			
		
		catch (Exception e) {
			// A missing key or a non-JSON reply lands here and shows a generic error. A throw from
			// startActivity also lands here, after preferences were already committed.
			e.printStackTrace();
			AppConstants.showAlert(LoginView.this,AppConstants.internal_error).show();
		}
	}
}

/**
 * Follows the same flow as updateLoginView, but the reply is flat: sessionid, customerid, quote_id
 * and cart_count are at top level. No message or flag is forwarded to MainActivity.
 */
public void updateFBLoginView(String response,boolean isError){
	hideProgDialog();
	
	
	if(isError){
		 AppConstants.showAlert(LoginView.this,response).show();
			}
	
	else{
		try{
			
			JSONObject json_det =  new JSONObject(response);
			
			
			String session_id = json_det.getString("sessionid");
			String cust_id = json_det.getString("customerid");
			String quote_id = json_det.getString("quote_id");
			
			String cart_count = json_det.getString("cart_count");
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("login", "true");
			editor.putString("session_id", session_id);
			editor.putString("cust_id", cust_id);
			editor.putString("quoteid", quote_id);
			editor.putString("cart_count", cart_count);
			editor.commit();
			
			
			
			
			System.out.println("customer id fb"+ cust_id);
			
			
			if (is_cart){
				
				Intent in = new Intent(LoginView.this,ReviewconfirmView.class);
				startActivity(in);
			}
			else{	
		    	Intent  intent;
		    	intent = new Intent(LoginView.this,MainActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    	intent.putExtra("logout", "false");
				startActivity(intent);
		    }
			

		}
		
		catch (Exception e) {
			e.printStackTrace();
			AppConstants.showAlert(LoginView.this,AppConstants.internal_error).show();
		}
	}
}

public void loginToFacebook() {


	try
	{
	    
	    // The activity-private store is kept in mPrefs so onComplete can write the new token into
	    // it.
	    mPrefs = getPreferences(MODE_PRIVATE);
	    String access_token = mPrefs.getString("access_token", null);
	    long expires = mPrefs.getLong("access_expires", 0);
	    


	    // The cancel and error callbacks are empty, so the user stays on this screen with no
	    // dialog shown.
	    facebook.authorize(this, new String[]{ "email", "publish_stream"} , new Facebook.DialogListener() {

	        @Override
	        public void onCancel() {
	            // Function to handle cancel event
	        }

	        @Override
	        public void onComplete(Bundle values) {
	        	
	        	showProgDialiog();
	        	
	            // Function to handle complete event
	            // Edit Preferences and update facebook acess_token
	            SharedPreferences.Editor editor = mPrefs.edit();
	            // The new token and its expiry go into the activity-private store assigned above.
	            editor.putString("access_token", facebook.getAccessToken());
	            editor.putLong("access_expires", facebook.getAccessExpires());
	            editor.commit();
	            // The profile fetch runs after authorization completes, so the runner uses the
	            // authorized session.
	            getProfileInformation();

	        }

	        @Override
	        public void onError(DialogError error) {
	            // Function to handle error

	        }

	        @Override
	        public void onFacebookError(FacebookError fberror) {
	            // Function to handle Facebook errors

	        }

	    });


	    } catch (Exception e) {
	    	
	        e.printStackTrace();
	    	
	    }  
	}

	    /**
	     * Passes every activity result to the SDK, which uses it to finish authorize and call the
	     * DialogListener.
	     */
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        facebook.authorizeCallback(requestCode, resultCode, data);
	    } 
		
	    /**
	     * The Graph "me" request completes off the UI thread. For that reason the controller call
	     * is posted through runOnUiThread, while profileFailed is called directly from the
	     * listener.
	     */
	    public void getProfileInformation() {
	        try {
	        	
	            mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
	                @Override
	                public void onComplete(String response, Object state) {
	                    Log.d("Profile", response);
	                    
	                    try {
	                        JSONObject profile = new JSONObject(response);
	              
	                        // getString throws JSONException when first_name, last_name or email
	                        // is absent, and that path calls profileFailed with internal_error.
	                        final String fname = profile.getString("first_name");
	                        final String lname = profile.getString("last_name");
	                        final String email = profile.getString("email");
	                        mPrefs = PreferenceManager.getDefaultSharedPreferences(LoginView.this);
	        			    String device_token  = mPrefs.getString("device_token", null);

	                        // The profile fields and app identifiers are joined into one JSON
	                        // string, sent as the customer_register form value.
	                        JSONObject json_obj = new JSONObject();
							json_obj.put("email", email);
							json_obj.put("firstname", fname);
							json_obj.put("lastname", lname);
							json_obj.put("website_id", AppConstants.websiteid);
							json_obj.put("group_id", AppConstants.groupid);
							json_obj.put("appid", AppConstants.appid);
							json_obj.put("devicetoken", device_token);
							json_obj.put("device_type", AppConstants.device_type);
							
							
				            // Declared final so the Runnable below can capture it.
				            final List<NameValuePair> pair =new ArrayList<NameValuePair>();
				            pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				            pair.add(new BasicNameValuePair("customer_type", "facebook"));
				            pair.add(new BasicNameValuePair("customer_register", json_obj.toString()));
				            pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				            pair.add(new BasicNameValuePair("quoteid", quoteid));
							
							
							
	                        LoginView.this.runOnUiThread(new Runnable() {
	                        	
	                            @Override
	                            public void run() {
	                            	
	                            	LoginController ctrl_obj = new LoginController(LoginView.this);
	            					// Connectivity is checked at send time. When offline, an alert
	            					// is shown and the dialog opened in onComplete is hidden.
	            					if(InternetCheck.isInternetOn(LoginView.this))
	            				        ctrl_obj.fblogin_api(pair);
	            					else
	            					{
	            						AppConstants.showAlert(LoginView.this, getString(R.string.internet_not_available)).show();
	            						hideProgDialog();
	            						
	            					}
	                            }});


	                    } catch (JSONException e) {
	                    	 e.printStackTrace();
	                    	 profileFailed(AppConstants.internal_error);
	                    }
	                }


					@Override
					public void onIOException(IOException e, Object state) {
						// Only I/O failures get the network message; the other failure callbacks
						// use internal_error.
						profileFailed(AppConstants.net_fail_msg);
					}


					@Override
					public void onFileNotFoundException(
							FileNotFoundException e, Object state) {
						profileFailed(AppConstants.internal_error);
					}


					@Override
					public void onMalformedURLException(
							MalformedURLException e, Object state) {
						profileFailed(AppConstants.internal_error);
					}


					@Override
					public void onFacebookError(FacebookError e, Object state) {
						profileFailed(AppConstants.internal_error);
					}
	            });
	        } catch (Exception e) {
	        	
	            // An exception thrown while issuing the request is only logged, and no alert is
	            // shown.
	            e.printStackTrace();
	        }
	    }
	
}
