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
import android.widget.Toast;

import com.privelor.model.OptionValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Child rows are looked up by the header title, so each title in the header list must be a key in
 * the child map; a missing key makes getChild and getChildrenCount throw.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child rows keyed by header title
	private HashMap<String, ArrayList<HashMap<String, Object>>> _listDataChild;
	boolean is_checked = false;
	CheckBox checked_ref;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, ArrayList<HashMap<String, Object>>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Goes from group position to title to child list; both positions must be in range or the
		// list access throws.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions within a group, so two groups share ids; hasStableIds returns
		// false to match.
		return childPosition;
	}

	public static class ViewHolder {
		protected CheckBox cb;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder childHolder;
		View v = convertView;
		// Each child row is a map that must hold "label", an OptionValues "value" and a Boolean
		// "checked", or the lines below throw.
		final HashMap<String, Object> map = (HashMap<String, Object>) getChild(groupPosition, childPosition);
		final String childText = map.get("label").toString();

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.filter_list_text, null);
			childHolder = new ViewHolder();
			childHolder.cb = (CheckBox) v.findViewById(R.id.filter_list_text);
			// The value tag is set only when a new row view is inflated and is replaced by the
			// row's map a few lines down, so the listener never sees it.
			childHolder.cb.setTag(map.get("value"));
			Toast.makeText(_context, "" + childHolder.cb.getTag(), Toast.LENGTH_SHORT).show();
			v.setTag(childHolder);
			// The listener is attached once per inflated view and reads the row from the tag, so a
			// recycled view writes to the map of the row it shows now.
			childHolder.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// arg0 is the holder's check box, tagged with the map of the row it shows
					HashMap<String, Object> row = (HashMap<String, Object>) arg0.getTag();
					OptionValues getOptionList = (OptionValues) row.get("value");
					getOptionList.setIs_check(arg0.isChecked());
					row.put("checked", arg0.isChecked());
				}
			});
		} else
			childHolder = (ViewHolder) v.getTag();
		// Runs on every bind and overwrites the tag set at inflation, new or recycled.
		childHolder.cb.setTag(map);
		ViewHolder holder = (ViewHolder) v.getTag();
		// setChecked fires the listener when the state changes, so binding a recycled row can
		// reach the listener.
		holder.cb.setChecked(((Boolean) map.get("checked")).booleanValue());
		holder.cb.setText(childText);
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
			convertView.setSelected(true);
		}
		// Set on every bind, not only at inflation, so recycled header views stay selected too.
		convertView.setSelected(true);
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.filter_list_text);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		// The right-hand icon shows minus when the group is open and plus when it is closed.
		if (isExpanded) {
			lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
		} else {
			lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
