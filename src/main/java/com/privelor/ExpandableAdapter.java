/*
 * Feeds an ExpandableListView with group titles and, under each group, checkbox rows built from
 * OptionValues items. Ticking a row writes the checked flag back into its item. It also adds or
 * removes the item's value in the list passed as checkvalues. The adapter holds that list by
 * reference, so the caller sees the selection directly. Group rows show a plus or minus icon
 * depending on whether they are expanded, and pick a text size from the pixel width given at
 * construction.
 */
package com.privelor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privelor.model.OptionValues;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {

	/** The groups. */
	private ArrayList<String> groups = null;

	/** The children. */
	private List<List<OptionValues>> list = null;

	Context ctx = null;

	/**
	 * The caller's selection list, changed in place by the checkbox listener, which adds a value
	 * only when it is not already present.
	 */
	ArrayList ary = null;

	/** The font type. */
	Typeface Helvetica;

	/** The width res. */
	int width_res;

	/*
	 * Initializes the adapter
	 */
	public ExpandableAdapter(ArrayList<String> groups,
			List<List<OptionValues>> children, Context context,
			ArrayList checkvalues, Typeface font, int pixel) {
		this.groups = groups;
		this.list = children;
		this.ctx = context;
		this.ary = checkvalues;
		this.Helvetica = font;
		this.width_res = pixel;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a null list, a missing group or an out-of-range position instead of
		// throwing.
		return (list != null && list.size() > groupPosition && list.get(groupPosition) != null ? list
				.get(groupPosition).size() : 0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return (groups != null && groups.size() > groupPosition ? groups.get(groupPosition) : null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		return (groups != null ? groups.size() : 0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (list != null && list.size() > groupPosition && list.get(groupPosition) != null && list
				.get(groupPosition).size() > childPosition ? list.get(groupPosition).get(childPosition) : null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which hasStableIds reports as stable.
		return childPosition;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public static class ViewHolder {
		protected CheckBox filter_list_check;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.ExpandableListAdapter#getChildView(int, int, boolean,
	 * android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {
			// A new row gets its holder, padding and listener only here; recycled rows keep all
			// three.
			LayoutInflater infalInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.filter_list_text, null);

			final ViewHolder childHolder = new ViewHolder();
			childHolder.filter_list_check = (CheckBox) view
					.findViewById(R.id.filter_list_text);

			float scale = ctx.getResources().getDisplayMetrics().density;

			// Turns 15dp into pixels with rounding: at density 1.5, 22.5 + 0.5 truncates to 23.
			int dpAsPixels = (int) (15 * scale + 0.5f);

			// Added to the layout's left padding once, when the row is inflated, so recycled rows
			// do not indent further each time.
			childHolder.filter_list_check
					.setPadding(
							childHolder.filter_list_check.getPaddingLeft()
									+ (dpAsPixels),
							childHolder.filter_list_check.getPaddingTop(),
							childHolder.filter_list_check.getPaddingRight(),
							childHolder.filter_list_check.getPaddingBottom());

			childHolder.filter_list_check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The item is read from the checkbox tag when the event fires, so the
							// listener follows whatever item the recycled row is bound to at that
							// moment.
							OptionValues item = (OptionValues) childHolder.filter_list_check
									.getTag();
							item.setIs_check(buttonView.isChecked());

							if (item.isIs_check()) {
								// Binding a checked item onto an unchecked box fires this too, so
								// the value is added only once.
								if (!ary.contains(item.getValue())) {
									ary.add(item.getValue());
								}
							} else {
								ary.remove(item.getValue());
							}

						}

					});
			view.setTag(childHolder);
			// The tag must be set before setChecked below, because setChecked can fire the
			// listener, which reads the tag.
			childHolder.filter_list_check.setTag(list.get(groupPosition).get(childPosition));
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).filter_list_check.setTag(list
					.get(groupPosition).get(childPosition));

		}

		ViewHolder holder = (ViewHolder) view.getTag();
		// When the recycled box's state differs, this fires the listener with the newly bound
		// item, which writes back the same flag and brings ary into line with it.
		holder.filter_list_check.setChecked(list.get(groupPosition).get(childPosition)
				.isIs_check());
		holder.filter_list_check
				.setText(list.get(groupPosition).get(childPosition).getLabel());
		holder.filter_list_check.setTypeface(Helvetica);

		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.ExpandableListAdapter#getGroupView(int, boolean,
	 * android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.list_group, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.filter_list_text);
		tv.setText(groups.get(groupPosition));
		tv.setTypeface(Helvetica);

		// Widths up to 480 pixels get text size 15 and wider ones 23, in the default scaled-pixel
		// unit of setTextSize.
		if (width_res <= 480) {
			tv.setTextSize(15);
		} else {
			tv.setTextSize(23);
		}

		// The icon sits at the right edge: minus when the group is expanded, plus when it is
		// collapsed.
		if (isExpanded)
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.minus_icon, 0);
		else
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.plus_icon, 0);

		return view;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
