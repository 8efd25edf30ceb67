/*
 * Binds a ticket's UserField list to rows with a name and a value. It resolves the layout and view
 * ids by name through ResourceIDFinder and reuses rows through a ViewHolder stored in the view
 * tag.
 */
package com.kf5sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf5sdk.model.UserField;
import com.kf5sdk.utils.ResourceIDFinder;

import java.util.List;

/**
 * Rows of a ticket's fields: name and value.
 */
public class UserFieldAdapter extends BaseAdapter {
	private List<UserField> list;
	private Context context;

	/**
	 * The list is kept by reference; edits to it show after notifyDataSetChanged.
	 */
	public UserFieldAdapter(List<UserField> list, Context context) {
		this.list = list;
		this.context = context;
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserField getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a null convertView inflates a new row; otherwise the holder comes back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceIDFinder.getResLayoutID("user_field_item"), parent, false);
			holder.tvName = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("user_field_name"));
			holder.tvValue = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("user_field_value"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on each bind so that a recycled row drops the previous field.
		UserField field = getItem(position);
		holder.tvName.setText(field.getName());
		holder.tvValue.setText(field.getValue());
		return convertView;
	}
}
