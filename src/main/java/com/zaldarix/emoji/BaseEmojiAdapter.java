/*
 * Feeds a list of Emojicon items to an AdapterView, showing each one as text in an
 * EmojiconTextView. Layout and view ids are looked up by name through ResourceIDFinder, which the
 * constructor initialises before any row is built.
 */
package com.zaldarix.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldarix.emojicon.emoji.Emojicon;
import com.zaldarix.utils.ResourceIDFinder;

import java.util.List;

public class BaseEmojiAdapter extends BaseAdapter{
	private Context context;
	private List<Emojicon> list;
	public BaseEmojiAdapter(Context context,List<Emojicon> list){
		this.context = context;
		this.list = list;
		ResourceIDFinder.init(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Emojicon getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its position, not its emoji, when the
		// list changes.
		return position;
	}
	/** Adapter中的ViewHolder */
	private class ViewHolder {
		EmojiconTextView icon;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then recycled; the holder keeps the text view so later calls
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceIDFinder.getResLayoutID("emojicon_item"), null,
					false);
			holder.icon = (EmojiconTextView) convertView
					.findViewById(ResourceIDFinder.getResIdID("emojicon_icon"));
			holder.icon.setUseSystemDefault(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Emojicon emojicon = getItem(position);
		// Set on every call, because a recycled row still shows the emoji from its previous
		// position.
		holder.icon.setText(emojicon.getEmoji());
		return convertView;
	}
}
