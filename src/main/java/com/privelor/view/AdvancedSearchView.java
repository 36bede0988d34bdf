/*
 * Screen for searching products by category, product name and SKU. onCreate builds the form and
 * asks AdvancedSearchController for categories. The controller answers through updateCategoryView,
 * whose JSON text getCategory parses into the parallel name and id lists behind the spinner.
 * Tapping go sends an AdvancedSearchValues to the controller, which answers through
 * updateSearchView. cat_list_display then binds MyAryList to the result list and swaps the form
 * for the results panel. isSearch records which panel is showing, so back either returns to the
 * form or finishes the activity.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.AdvancedSearchController;
import com.privelor.model.AdvancedSearchValues;
import com.privelor.model.MoreValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AdvancedSearchView extends baseactivity
{
	TextView cat_header,pdt_header,sku_header,search_error;
	
	ListView search_list;
	
	EditText product,sku;
	
	Spinner category;
	
	Button go;
	
	LinearLayout network_msg_lay;
	
	RelativeLayout main_lay,main_page_search_lay;
	
	View search_sep;
	
	/**
	 * Spinner labels, kept index-aligned with cat_id_ary; index 0 is the "All categories" entry
	 * that getCategory adds first.
	 */
	List<String> cat_name_ary = new ArrayList<String>();
	
	/**
	 * Category ids in spinner order; the go handler reads the id at the spinner's selected
	 * position, and index 0 holds an empty id for "All categories".
	 */
	List<String> cat_id_ary = new ArrayList<String>();
	
	/**
	 * True while the results panel is showing; cat_list_display sets it and back clears it when it
	 * returns to the form.
	 */
	boolean isSearch = false;
	
	/**
	 * Time of the last accepted go tap, compared with SystemClock.elapsedRealtime() to drop taps
	 * less than 1000 ms apart.
	 */
	long s_Time = 0;
	
	/**
	 * Same one-second debounce for the back image.
	 */
	long sb_Time = 0;
	
	/**
	 * Time of the last tap on any result row; it is updated even when the tap is ignored.
	 */
	long pdtTime = 0;
	
	public static Context context;
	
	/**
	 * True between onResume and onPause of this screen.
	 */
	public static boolean is_search = false;
	
	boolean flag = true;
	
	/**
	 * Raw JSON array text of categories from the controller. It stays empty when the request
	 * fails, so parsing it in getCategory throws and only the "All categories" entry is added.
	 */
	String cat_ary = "";
	
	/**
	 * Text size in sp for spinner rows, chosen in onCreate from screen width and density; 16 is
	 * kept when no branch matches, e.g. a width above 720.
	 */
	int srch_text_size = 16;
	
	AdvancedSearchController ctrl_obj;
	
	/**
	 * Last search response; its message is shown in search_error when the result list comes back
	 * empty.
	 */
	MoreValues values;
	
	ArrayAdapter<String> dataAdapter;
	
	/**
	 * Rows for the result list, each map read for "prd_name" (display) and "id" (detail screen).
	 * It is cleared and refilled in place because the SimpleAdapter built over it reads this same
	 * list.
	 */
	ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String,Object>>();
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Marks this screen as the one in front; onPause clears it.
		is_search = true;
		
		super.onResume();
		
		// Highlights only the search tab in the footer bar.
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		
		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);
		
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		but_account.setSelected(false);
		
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		but_home.setSelected(false);
		
		but_search.setTextColor(getResources().getColor(R.color.trendy));
		but_search.setSelected(true);
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		hideProgDialog();
		
		is_search = false;
		
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_advanced_search);
		
		context = AdvancedSearchView.this;
		
		setFonts(AppConstants.advanced_search_screen);
		
		footer_btn();
		
		header_done();
		
		
		showProgDialiog();
		
		ref = but_search;
		
		but_search.setSelected(true);
		
		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);
		
		but_account.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		
		but_home.setSelected(false);
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		
		but_cart.setSelected(false);
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		
		// allow network calls on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		showProgDialiog();
		
		header_search.setVisibility(View.GONE);
		butt_done.setVisibility(View.GONE);
		
		
		header_text.setVisibility(View.VISIBLE);
		header_text.setText("search by");
		
		img_back.setVisibility(View.GONE);
		img_back.setEnabled(false);
		
		main_lay = (RelativeLayout)findViewById(R.id.main_lay);
		search_sep = findViewById(R.id.search_sep);
		main_page_search_lay = (RelativeLayout)findViewById(R.id.main_page_search_lay);
		
		network_msg_lay = (LinearLayout)findViewById(R.id.network_msg_lay);
		
		cat_header = (TextView)findViewById(R.id.cat_header);
		category = (Spinner)findViewById(R.id.category);
		
		pdt_header = (TextView)findViewById(R.id.pdt_header);
		product = (EditText)findViewById(R.id.product);
		
		sku_header = (TextView)findViewById(R.id.sku_header);
		sku = (EditText)findViewById(R.id.sku);
		
		go = (Button)findViewById(R.id.go);
		
		search_list = (ListView)findViewById(R.id.search_list);
		
		search_error = (TextView)findViewById(R.id.search_error);
		
		cat_header.setTypeface(HelveticaNeue_0);
		pdt_header.setTypeface(HelveticaNeue_0);
		product.setTypeface(HelveticaNeue_0);
		sku_header.setTypeface(HelveticaNeue_0);
		sku.setTypeface(HelveticaNeue_0);
		go.setTypeface(Oswald_Bold);
		
		// Worked cases: width 480 gives 14, width 540 gives 24, width 720 at density 1.5 gives 22,
		// and width 720 at density 2 or 1 gives 14.
		if(width_res <= 480)
		{
			srch_text_size = 14;
			
		}
		else if(width_res <= 600)
		{
			srch_text_size = 24;
		}
		else if(width_res <= 720 && density == 1.5)
		{
			srch_text_size = 22;
		}
		else if(width_res <= 720 && density == 2)
		{
			srch_text_size = 14;
			
		}
		else if(width_res <= 720 && density == 1)
		{
			srch_text_size = 14;
			
		}
		
		ctrl_obj = new AdvancedSearchController(AdvancedSearchView.this);
		
		// Offline, the alert is shown and getCategory still runs over the empty cat_ary, so the
		// spinner holds only "All categories".
		if(InternetCheck.isInternetOn(AdvancedSearchView.this))
		{
			ctrl_obj.getCategories();
		}
		
		else
		{
			AppConstants.showAlert(AdvancedSearchView.this,getString(R.string.internet_not_available)).show();
			
			hideProgDialog();
			
			new getCategory().execute();
		}
		
		addOnClickListener();
		
	}
	
	public void addOnClickListener()
	{
		go.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// ignore repeated taps within a second
				if((SystemClock.elapsedRealtime() - s_Time) < 1000)
		        {
		            return;
		        }
				
				showProgDialiog();
				
				AdvancedSearchValues values_obj = new AdvancedSearchValues();
				
				// If the category list failed to load, the spinner still holds "All categories".
				values_obj.setCat_name(category.getSelectedItem().toString());
				
				// The position indexes cat_id_ary, which getCategory fills in step with the
				// spinner labels.
				int pos = category.getSelectedItemPosition();
				
				values_obj.setCat_id(cat_id_ary.get(pos));
				
				values_obj.setPdt_name(product.getText().toString());
				
				values_obj.setSku(sku.getText().toString());
				
				if(InternetCheck.isInternetOn(context))
				{
					ctrl_obj.searchResult(values_obj);
				}
				
				else
				{
					AppConstants.showAlert(context,getString(R.string.internet_not_available)).show();
					
					hideProgDialog();
				}
				
				// Stored only for taps that got past the check, so a tap at 5000 ms blocks further
				// taps until 6000 ms.
				s_Time = SystemClock.elapsedRealtime();
				
			}
		});
		
		img_back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if((SystemClock.elapsedRealtime() - sb_Time) < 1000)
		        {
		            return;
		        }
				
				// From the results panel, back returns to the form; from the form, it closes the
				// screen.
				if(isSearch==true)
				{
					
					isSearch=false;
					
					main_lay.setVisibility(View.VISIBLE);
					main_page_search_lay.setVisibility(View.GONE);
					
					img_back.setVisibility(View.GONE);
					img_back.setEnabled(false);
					
					ref = but_search;
					
					but_search.setSelected(true);
				}
				else
				{
					finish();
				}
				
				sb_Time = SystemClock.elapsedRealtime();
				
			}
		});
		
	}
	
	
	/**
	 * Receives the controller's search answer as a MoreValues and switches to the results panel.
	 * On error the alert shows its message. Unless that is the network-failure message, old
	 * results are emptied and cat_list_display runs; with the list empty, it puts the same message
	 * in search_error. On a network failure the current panel stays as it was.
	 */
	public void updateSearchView(Object response,boolean isError)
	{
		values = (MoreValues) response;
		
		if(isError)
		{
			hideProgDialog();
			
			AppConstants.showAlert(AdvancedSearchView.this, values.getResponse()).show();
			
			if(!values.getResponse().equalsIgnoreCase(AppConstants.net_fail_msg))
			{
				MyAryList.clear();
				
				if(search_list.getAdapter() != null)
				{
					((SimpleAdapter)search_list.getAdapter()).notifyDataSetChanged();
				}
				
				main_lay.setVisibility(View.GONE);
				main_page_search_lay.setVisibility(View.VISIBLE);
				search_error.setVisibility(View.GONE);
				search_list.setVisibility(View.VISIBLE);
				
				new cat_list_display().execute();
			}
		}
		
		else
		{
			MyAryList.clear();
			
			// Copied into the existing list rather than replacing it, since an adapter set earlier
			// keeps a reference to MyAryList.
			MyAryList.addAll(values.getMore_arr());
			
			if(search_list.getAdapter() != null)
			{
				((SimpleAdapter)search_list.getAdapter()).notifyDataSetChanged();
			}
			
			main_lay.setVisibility(View.GONE);
			main_page_search_lay.setVisibility(View.VISIBLE);
			search_error.setVisibility(View.GONE);
			search_list.setVisibility(View.VISIBLE);
			
			new cat_list_display().execute();
		}
	}
	
	
	/**
	 * Receives the category answer as JSON text or an error message. Both branches end in
	 * getCategory, so the spinner always gets at least "All categories". Only success stores the
	 * text in cat_ary.
	 */
	public void updateCategoryView(String response,boolean isError)
	{
		if(isError)
		{
			AppConstants.showAlert(AdvancedSearchView.this, response).show();
			
			// Only the network-failure message swaps the form for the network message panel.
			if(response.equalsIgnoreCase(AppConstants.net_fail_msg))
			{
				
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
				
			}
			
			hideProgDialog();
			
			new getCategory().execute();
			
		}
		
		else
		{
			main_lay.setVisibility(View.VISIBLE);
			network_msg_lay.setVisibility(View.GONE);
			
			cat_ary = response;
			
			new getCategory().execute();
			
		}
	}
	
	/**
	 * Same back logic as the img_back listener, but without the one-second debounce.
	 */
	public void BackClick()
	{
		if(isSearch==true)
		{
			
			isSearch=false;
			
			main_lay.setVisibility(View.VISIBLE);
			main_page_search_lay.setVisibility(View.GONE);
			
			img_back.setVisibility(View.GONE);
			img_back.setEnabled(false);
			
			ref = but_search;
			
			but_search.setSelected(true);
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Builds the result adapter in doInBackground, then shows the results panel in onPostExecute.
	 * It works on MyAryList and does not read its params. The adapter stays null when the list is
	 * empty, and onPostExecute then shows the message from values.
	 */
	@SuppressLint("NewApi")
	class cat_list_display extends AsyncTask<ArrayList<HashMap<String, Object>>,String,SimpleAdapter>
	{

		SimpleAdapter adapter;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected SimpleAdapter doInBackground(ArrayList<HashMap<String, Object>>... params)
		{
			
			if(MyAryList != null && MyAryList.size() != 0)
			{
				
				String[] from = {"prd_name"};
			
				int[] to = {R.id.list};
				
				
				// Each row shows its "prd_name" value in the R.id.list view of category_list_view.
				adapter = new SimpleAdapter(AdvancedSearchView.this, MyAryList, R.layout.category_list_view, from, to)
				{
					@Override
					public View getView(final int position, View convertView, ViewGroup parent)
					{
						View view = super.getView(position, convertView, parent);
						
						RelativeLayout layout_list = (RelativeLayout)view.findViewById(R.id.layout_list);
						
						TextView btn = (TextView)view.findViewById(R.id.list);
						
						final int index = position;
						
						btn.setTypeface(Oswald_Light);
						
						// A new listener is set on every getView call, so a recycled row opens the
						// item at its current position.
						layout_list.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								// pdtTime is set after every tap, ignored or not, so quick
								// repeated taps keep rows closed until a full second passes with
								// no tap.
								if((SystemClock.elapsedRealtime() - pdtTime) >= 1000)
						        {
									showProgDialiog();
									
									Intent in = new Intent(AdvancedSearchView.this, ProductDetailView.class);
									
									// The row's "id" value names the product for
									// ProductDetailView.
									in.putExtra("prd_id",MyAryList.get(index).get("id").toString());
									in.putExtra("reference", "list");
									in.putExtra("tablename","ProductList");
									startActivity(in);
						        }
									
								pdtTime = SystemClock.elapsedRealtime();
							}
						});
						
						
						return view;
					}
				};
				
			}
			
			return adapter;
		}

		@Override
		protected void onPostExecute(SimpleAdapter result)
		{
			super.onPostExecute(result);
			
			hideProgDialog();
			
			isSearch = true;
			
			main_lay.setVisibility(View.GONE);
			search_sep.setVisibility(View.VISIBLE);
			
			main_page_search_lay.setVisibility(View.VISIBLE);
			
			img_back.setEnabled(true);
			img_back.setVisibility(View.VISIBLE);
			
			// An empty list shows the last response message in place of rows, with the separator
			// hidden.
			if(MyAryList != null && MyAryList.size() != 0)
			{
			
				search_list.setAdapter(result);
			}
			
			else
			{
				search_list.setAdapter(null);
				search_error.setVisibility(View.VISIBLE);
				search_sep.setVisibility(View.GONE);
			
				search_error.setText(values.getResponse());
			}
		}

	}
	
	/**
	 * Parses cat_ary into the spinner lists, then installs the spinner adapter. "All categories"
	 * with an empty id always goes in first. Any parse failure is swallowed, leaving whatever
	 * entries were added before it. The lists are appended to, not cleared.
	 */
	class getCategory extends AsyncTask<String, String, String>
	{
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			
			try
			{
				
				cat_name_ary.add("All categories");
				cat_id_ary.add("");
				
				JSONArray ary = new JSONArray(cat_ary);
				
				int len = ary.length();
				
				for(int i=0; i<len; i++)
				{
					JSONObject in_obj = ary.getJSONObject(i);
					
					cat_name_ary.add(in_obj.getString("name"));
					cat_id_ary.add(in_obj.getString("id"));
				}
			}
			
			catch(Exception e)
			{
				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			// Closed rows and dropdown rows both take the shared font, the size from
			// srch_text_size and colour c_333333.
			dataAdapter = new ArrayAdapter<String>(AdvancedSearchView.this, android.R.layout.simple_spinner_item, cat_name_ary)
			{
			     @Override
			    public View getView(int position, View convertView, ViewGroup parent)
			    {
			         View v = super.getView(position, convertView, parent);
			         
			         ((TextView) v).setTypeface(HelveticaNeue_0);
			         ((TextView) v).setTextSize(srch_text_size);
			         ((TextView) v).setTextColor(getResources().getColor(R.color.c_333333));
			         
			         return v;
			    }

			    @Override
			    public View getDropDownView(int position, View convertView, ViewGroup parent)
			    {
			         View view = super.getDropDownView(position, convertView, parent);
			         
			         ((TextView) view).setTypeface(HelveticaNeue_0);
			         ((TextView) view).setTextSize(srch_text_size);
			         ((TextView) view).setTextColor(getResources().getColor(R.color.c_333333));
			         
			         
			         return view;
			    }
			};
			
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			category.setAdapter(dataAdapter);
			
			// Closes the progress dialog opened in onCreate once the spinner is filled.
			hideProgDialog();
			
		}
		
	}
	
}
