/*
 * Binds a list of Requester tickets to ListView rows, reusing inflated rows through a ViewHolder
 * kept in each row's tag. Layout and view ids are resolved by name through ResourceIDFinder, which
 * the constructor initialises. Each bind asks the KF5SDKtoHelper for the ticket's stored read
 * flag.
 */
package com.kf5sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5sdk.db.KF5SDKtoHelper;
import com.kf5sdk.model.Requester;
import com.kf5sdk.utils.ResourceIDFinder;

import java.util.List;

/**
 * Rows of the ticket list: title, status and a marker while the ticket is unread.
 */
public class FeedBackAdapter extends BaseAdapter {
	private List<Requester> list;
	private Context context;
	private KF5SDKtoHelper helper;

	/**
	 * The list is held by reference, not copied; changes to it show after notifyDataSetChanged.
	 */
	public FeedBackAdapter(List<Requester> list, Context context, KF5SDKtoHelper helper) {
		this.list = list;
		this.context = context;
		this.helper = helper;
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Requester getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id follows the row and not the ticket.
		return position;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvStatus;
		ImageView imgUpdate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available; the new row stores its holder in
		// the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceIDFinder.getResLayoutID("look_feed_back_list_item"), parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_title"));
			holder.tvStatus = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_status"));
			holder.imgUpdate = (ImageView) convertView.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_update"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, including the marker in both states, because a recycled
		// row still shows the previous ticket's values. A ticket with no stored row counts as
		// unread and shows the marker.
		Requester requester = getItem(position);
		holder.tvTitle.setText(requester.getTitle());
		holder.tvStatus.setText(requester.getStatus());
		// LookFeedBackActivity hides the marker and stores the read flag when the row is tapped.
		holder.imgUpdate.setVisibility(helper.isRead(requester.getId()) ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}
}
