package com.privelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose binding also accepts a Bitmap for an ImageView (ImageAdapter puts the
 * loaded bitmap into the row map) and leaves an ImageView alone when its value is "" or missing,
 * so the caller's getView can load the image itself.
 */
public class ExtendedSimpleAdapter extends SimpleAdapter {
	/**
	 * The same list instance that was passed in, not a copy, so bindView sees later changes to it.
	 */
	List<? extends Map<String, ?>> map;
	String[] from;
	int layout;
	int[] to;
	LayoutInflater mInflater;

	public ExtendedSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.map = data;
		this.layout = resource;
		this.from = from;
		this.to = to;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Rows are reused. An ImageView whose value is "" or missing is left as it was, so it can
	 * still show the previous row's image.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(layout, parent, false);
		}
		bindView(position, v);
		return v;
	}

	/**
	 * from and to pair by index, and to.length drives the loop, so from must be at least as long.
	 * Ids not found in the row give null and are skipped.
	 */
	private void bindView(int position, View view) {
		final Map<String, ?> dataSet = map.get(position);
		for (int i = 0; i < to.length; i++) {
			final View v = view.findViewById(to[i]);
			final Object data = dataSet.get(from[i]);
			String text = "";
			if (data != null) {
				text = data.toString();
			}

			// Checkable views such as CheckBox are TextViews, so here they get text, not a checked
			// state.
			if (v instanceof TextView) {
				setViewText((TextView) v, text);
			} else if (v instanceof ImageView) {
				if (data instanceof Bitmap) {
					((ImageView) v).setImageBitmap((Bitmap) data);
				} else if (!text.equals("")) {
					// SimpleAdapter reads the text as a resource id if it parses as an int, and
					// otherwise as a URI.
					setViewImage((ImageView) v, text);
				}
			}
		}
	}
}
