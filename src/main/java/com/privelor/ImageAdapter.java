/*
 * Loads one image into a bitmap on a background thread and then writes it into a row of an
 * adapter-backed list or grid. The constructor used decides which view's adapter receives the
 * result. Input and output are maps holding the image under the Img_name key and the row index
 * under "position"; the bitmap ends up in the row map under the Img_dummy_name key, followed by a
 * redraw.
 */
package com.privelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.HashMap;

public class ImageAdapter extends AsyncTask<HashMap<String, Object>, Void, HashMap<String, Object>> {
	String Img_dummy_name;
	ListView listview;
	SwipeMenuListView swipelistview;
	GridView gridView;
	Context con;
	String check = "";
	String Img_name;

	public ImageAdapter(Context context, GridView gridView2, String img,
			String dummy) {
		con = context;
		gridView = gridView2;
		Img_name = img;
		Img_dummy_name = dummy;
		check = "grid";
	}
	public ImageAdapter(Context context, ListView listview, String img,
			String dummy) {
		con = context;
		this.listview = listview;
		Img_name = img;
		Img_dummy_name = dummy;
		check = "list";
	}
	public ImageAdapter(Context context, SwipeMenuListView listview, String img,
			String dummy) {
		con = context;
		this.swipelistview = listview;
		Img_name = img;
		Img_dummy_name = dummy;
		check = "swipe";
	}

	@Override
	protected HashMap<String, Object> doInBackground(HashMap<String, Object>... hm) {
		HashMap<String, Object> hmap = null ;
        try{
    		// Only the first map passed to execute is used; it must hold a String under Img_name
    		// and an Integer under "position".
    		String image = (String)(hm[0].get(Img_name));
    		int pos = (Integer)(hm[0].get("position"));
    		Bitmap old = null;

    		try {
    			// An OutOfMemoryError leaves old as null, so a null bitmap is still stored for
    			// that position.
    			old = AppConstants.loadBitmap(image);
    		} catch (OutOfMemoryError e) {
    		}

    		hmap = new HashMap<String, Object>();
    		hmap.put(Img_name, old);
    		hmap.put("position", pos);
        }catch(Exception e){
        	e.printStackTrace();
        }
		return hmap;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		
		 try{
			// A null result from doInBackground makes this line throw, which the catch absorbs,
			// leaving the row unchanged.
			Bitmap path = (Bitmap)result.get(Img_name);
			int pos = (Integer) result.get("position");
			ExtendedSimpleAdapter adp ;
			// The chosen view's adapter must be an ExtendedSimpleAdapter whose items are maps;
			// otherwise the cast throws and the catch leaves the row unchanged.
			if(check.equalsIgnoreCase("list"))
				adp = ((ExtendedSimpleAdapter)listview.getAdapter());
			else if(check.equalsIgnoreCase("grid"))
				adp = ((ExtendedSimpleAdapter)gridView.getAdapter());
			else if(check.equalsIgnoreCase("swipe"))
				adp = ((ExtendedSimpleAdapter)swipelistview.getAdapter());
			else
				adp = ((ExtendedSimpleAdapter)listview.getAdapter());
			HashMap<String, Object> hm = (HashMap<String, Object>)adp.getItem(pos);
			hm.put(Img_dummy_name, path); 
			adp.notifyDataSetChanged(); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
