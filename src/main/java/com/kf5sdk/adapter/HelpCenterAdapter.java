/*
 * Binds HelpCenterItem entries to single-line rows that show each item's value, reusing rows
 * through a ViewHolder kept in the view tag.
 */
package com.kf5sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf5sdk.model.HelpCenterItem;
import com.kf5sdk.utils.ResourceIDFinder;

import java.util.List;

/**
 * 帮助中心列表的Adapter，每行显示一个分类、栏目或文档的标题
 */
public class HelpCenterAdapter extends BaseAdapter {
	private List<HelpCenterItem> list;
	private Context context;

	/**
	 * Initialises ResourceIDFinder so that getView can resolve the layout and the title id by
	 * name.
	 */
	public HelpCenterAdapter(List<HelpCenterItem> list, Context context) {
		this.list = list;
		this.context = context;
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HelpCenterItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so it no longer matches the item once the list
		// changes.
		return position;
	}

	/** Adapter中的ViewHolder */
	private class ViewHolder {
		TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("help_center_item"), parent, false);
			holder.title = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("help_center_item_title"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title is set on every bind because a recycled row still shows its previous text.
		holder.title.setText(getItem(position).getValue());
		return convertView;
	}
}
