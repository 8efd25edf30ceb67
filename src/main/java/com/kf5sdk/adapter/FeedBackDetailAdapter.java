/*
 * Binds a ticket's Comment list to rows, one per reply, with a strip of picture thumbnails that is
 * built anew on every bind. Rows are recycled through a ViewHolder in the view tag, so each bind
 * resets the text, status and image strip left over from an earlier comment. Thumbnails load
 * through the injected Universal Image Loader instance. A click on a thumbnail starts
 * ImageActivity with the whole picture list and that thumbnail's index.
 */
package com.kf5sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf5sdk.model.Attachment;
import com.kf5sdk.model.Comment;
import com.kf5sdk.model.MessageStatu;
import com.kf5sdk.utils.ResourceIDFinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvavia.kf5sdk.ImageActivity;
import com.zaldarix.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of a ticket's replies: content, time, send state and the attached pictures. A tap on a
 * picture opens ImageActivity on the comment's pictures.
 */
public class FeedBackDetailAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> list;
	private ImageLoader imageLoader;

	public FeedBackDetailAdapter(Context context, List<Comment> list, ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tvContent;
		TextView tvTime;
		TextView tvStatu;
		LinearLayout imageLayout;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceIDFinder.getResLayoutID("feed_back_detail_item"), parent, false);
			holder.tvContent = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_item_content"));
			holder.tvTime = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_item_time"));
			holder.tvStatu = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_item_statu"));
			holder.imageLayout = (LinearLayout) convertView.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_item_images"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = getItem(position);
		holder.tvContent.setText(comment.getContent());
		// created_at is in seconds
		holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(comment.getCreated_at() * 1000)));
		// A null status falls to the last branch just as SUCCESS does and clears the text, so a
		// recycled row never keeps an earlier send state.
		if (comment.getMessageStatu() == MessageStatu.SENDING) {
			holder.tvStatu.setText("发送中...");
		} else if (comment.getMessageStatu() == MessageStatu.FAILED) {
			holder.tvStatu.setText("发送失败");
		} else {
			holder.tvStatu.setText("");
		}
		// 附件图片: an http URL, or a local path for a comment just written.
		holder.imageLayout.removeAllViews();
		// Final so the click listeners can capture it; every thumbnail of this row shares this one
		// list. A null attachment list leaves it empty.
		final ArrayList<String> urls = new ArrayList<String>();
		if (comment.getList() != null) {
			for (Attachment attachment : comment.getList()) {
				urls.add(attachment.getContent_url());
			}
		}
		// Thumbnails are square, using the pixel size DensityUtil.dip2px gives for 60. The right
		// margin is a tenth of that, e.g. 150 px gives 15 px.
		int size = DensityUtil.dip2px(context, 60);
		for (int i = 0; i < urls.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = size / 10;
			holder.imageLayout.addView(imageView, params);
			String url = urls.get(i);
			imageLoader.displayImage(url.startsWith("http") ? url : "file://" + url, imageView);
			// Copied to a final local because the listener can't capture the loop variable i.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putStringArrayListExtra("image_urls", urls);
					intent.putExtra("image_index", index);
					context.startActivity(intent);
				}
			});
		}
		// GONE rather than INVISIBLE, so a comment without pictures leaves no empty strip.
		holder.imageLayout.setVisibility(urls.size() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
