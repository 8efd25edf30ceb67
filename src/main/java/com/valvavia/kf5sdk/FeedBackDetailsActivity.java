/*
 * Shows the reply thread of one ticket, whose id comes from the launching intent's "id" extra, and
 * lets the user post a reply with images attached. initWidgets resolves every view by resource
 * name and ends with sendRequest, whose response fills the comment list shown by the adapter and
 * hides the send bar when the request status is the closed label. On submit with images, a worker
 * thread uploads each file not yet in the name-keyed tokens map, collects the results into
 * attachments and posts to the main-thread handler, which calls dealContent to send the reply with
 * those tokens. Each sent reply appears at once as SENDING and its callback flips it to SUCCESS or
 * FAILED; a long press on a FAILED comment resends it. Camera photos land in picFile, which
 * survives recreation through the saved state, and gallery picks are resolved to a file path.
 */
package com.valvavia.kf5sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldarix.config.FeedBackDetailsActivityUIConfig;
import com.zaldarix.config.KF5SDKActivityUIConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zaldarix.view.ChatDialog;
import com.zaldarix.view.ChatDialog.onClickListener;
import com.zaldarix.view.ChatProgressDialogView;
import com.kf5sdk.adapter.FeedBackDetailAdapter;
import com.kf5sdk.internet.HttpRequest;
import com.kf5sdk.internet.HttpRequestCallBack;
import com.kf5sdk.internet.NewSDKInterface;
import com.kf5sdk.model.Attachment;
import com.kf5sdk.model.Comment;
import com.kf5sdk.model.MessageStatu;
import com.kf5sdk.model.Requester;
import com.zaldarix.model.builder.EntityBuilder;
import com.kf5sdk.model.service.KFSDKEntityBuilder;
import com.kf5sdk.utils.ByteArrayUtil;
import com.kf5sdk.utils.FilePathUtils;
import com.kf5sdk.utils.FileSizeUtil;
import com.kf5sdk.utils.HttpUpload;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.SDKPreference;
import com.kf5sdk.utils.Utils;
import com.kf5sdk.view.ActionSheetDialog;
import com.kf5sdk.view.ActionSheetDialog.OnSheetItemClickListener;
import com.kf5sdk.view.ActionSheetDialog.SheetItemColor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈详情
 */
public class FeedBackDetailsActivity extends Activity implements OnClickListener {
	// 从文件中获取
	private static final int CHOICE_FROM_FILE = 100;
	// 拍照
	private static final int TAKE_PHOTO = 200;
	// TopBar
	private ImageView imgBack;
	private TextView tvTitle;
	/**
	 * Gets its background color from the optional UI config.
	 */
	private RelativeLayout topLayout;
	/**
	 * Opens the image panel; its click listener is removed during an upload and put back by the
	 * handler.
	 */
	private ImageView imgChiceImg;
	// ListView
	private ListView listview;
	// 适配器
	private FeedBackDetailAdapter adapter;
	// 数据集合
	private List<Comment> list;
	// listview footer
	private LinearLayout footer;
	private ProgressBar progressbar;
	// 分页
	private int next_page;
	private int count;
	private int previous_page;
	// bottom buttonBar
	private RelativeLayout sendLayout;
	/**
	 * Reply text; it is read when sending and cleared only after the local comment is built from
	 * it.
	 */
	private EditText etContent;
	// 由imgChiceImg点击产生
	private LinearLayout imageLayout;
	private ImageView selectImg;
	private ImageView backToContentImg;
	/**
	 * Holds one thumbnail per entry in files, added and removed together with that entry.
	 */
	private LinearLayout imageContainerLayout;
	private RelativeLayout contentLayout;
	private TextView tvSubmit;
	/**
	 * Target file the camera writes into, created before the camera starts.
	 */
	private File picFile;
	// 重新打开
	private TextView tvReplace;
	// tvDetail查看订单属性
	private TextView tvDetail;

	/**
	 * Images queued for the next reply, in pick order; the upload thread reads this same list
	 * while it runs.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Attachments with tokens gathered for the current submit, by the upload thread or from the
	 * cache; dealContent reads them into "uploads" and then clears the list.
	 */
	private List<Attachment> attachments = new ArrayList<Attachment>();
	/**
	 * Upload results keyed by file name. A file whose name is already a key is not uploaded again
	 * and its cached attachment is reused, so a retry after a failed reply sends the same token.
	 */
	private Map<String, Attachment> tokens = new TreeMap<String, Attachment>();
	// Log 错误提示需要
	private String layoutName = "activity_feed_back_details";
	// 网络
	private RequestQueue mRequestQueue;
	/**
	 * Shared instance that sends both the detail request and reply requests.
	 */
	private HttpRequest httpRequest;
	// 对话框
	private ChatProgressDialogView dialog;
	/**
	 * Same object as this, used as the Context inside the anonymous listeners.
	 */
	private Activity activity;
	private ImageLoader imageLoader;

	/**
	 * The steps run in a fixed order: ResourceIDFinder must be initialized before any lookup by
	 * name, and the request queue and image loader must exist before initWidgets, which builds the
	 * adapter with the loader and ends by sending the detail request.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		// The camera may outlive this activity; the file it fills comes back with the saved state.
		if (savedInstanceState != null) {
			picFile = (File) savedInstanceState.getSerializable("picFile");
		}
		ResourceIDFinder
				.init(activity);
		int layoutID = ResourceIDFinder
				.getResLayoutID(layoutName);
		// A zero id means the layout name was not found; the activity then stays empty, with no
		// views, no queue and no request.
		if (layoutID > 0) {
			setContentView(layoutID);
		} else {
			Utils.showMessageToast(
					activity,
					"名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
			return;
		}
		mRequestQueue = Volley.newRequestQueue(activity);
		httpRequest = HttpRequest.getInstance();
		imageLoader = ImageLoader.getInstance();
		initWidgets();
		setViewInitialData();
	}

	/**
	 * Applies the optional UI config to the title, the detail link and the top bar; a null config
	 * keeps the layout's defaults. Any exception, such as a view left null by an early return in
	 * initWidgets, is printed and skips the rest of the config.
	 */
	private void setViewInitialData() {
		try {
			FeedBackDetailsActivityUIConfig config = KF5SDKActivityUIConfig
					.getFeedBackDetailsActivityUIConfig();
			if (config == null) {
				return;
			}
			if (config.isTvTitleVisible()) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setTextSize(config.getTvTitleTextSize());
				tvTitle.setTextColor(config.getTvTitleTextColor());
				if (!TextUtils.isEmpty(config.getTvTitleContent())) {
					tvTitle.setText(config.getTvTitleContent());
				}
			} else {
				tvTitle.setVisibility(View.INVISIBLE);
			}
			if (config.isTvTitleVisible()) {
				tvDetail.setVisibility(View.VISIBLE);
				tvDetail.setTextSize(config.getTvAttrTextSize());
				tvDetail.setTextColor(config.getTvAttrTextColor());
				if (!TextUtils.isEmpty(config.getTvAttrContent())) {
					tvDetail.setText(config.getTvAttrContent());
				}
			} else {
				tvDetail.setVisibility(View.INVISIBLE);
			}
			topLayout.setBackgroundColor(config.getTitleBarBackground());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up each view by its resource name. A zero id shows a toast naming the missing id and
	 * view type and returns at once, so the views after it stay null and the detail request is
	 * never sent.
	 */
	private void initWidgets() {
		int etContentID = ResourceIDFinder
				.getResIdID("activity_feed_back_content");
		if (etContentID == 0) {
			Utils.showIDToast(activity, layoutName,
					"activity_feed_back_content", "EditText");
			return;
		}
		etContent = (EditText) findViewById(etContentID);
		etContent.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only turns focus-in-touch-mode back on; returning false lets the EditText handle
				// the touch itself.
				if (!etContent.hasFocus()) {
					etContent.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		int sendLayoutID = ResourceIDFinder.getResIdID("send_layout");
		if (sendLayoutID == 0) {
			Utils.showIDToast(activity, layoutName, "send_layout",
					"RelativeLayout");
			return;
		}
		sendLayout = (RelativeLayout) findViewById(sendLayoutID);
		int imgBackId = ResourceIDFinder.getResIdID("return_img");
		if (imgBackId == 0) {
			Utils.showIDToast(activity, layoutName, "return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(imgBackId);
		imgBack.setOnClickListener(this);
		int imgChoiceImgID = ResourceIDFinder
				.getResIdID("activity_feed_back_choice_img");
		if (imgChoiceImgID == 0) {
			Utils.showIDToast(activity, layoutName,
					"activity_feed_back_choice_img", "ImageView");
			return;
		}
		imgChiceImg = (ImageView) findViewById(imgChoiceImgID);
		imgChiceImg.setOnClickListener(this);
		int listviewID = ResourceIDFinder
				.getResIdID("activity_feed_back_details_listview");
		if (listviewID == 0) {
			Utils.showIDToast(activity, layoutName,
					"activity_feed_back_details_listview", "ListView");
			return;
		}
		listview = (ListView) findViewById(listviewID);
		// PauseOnScrollListener pauses image loading while scrolling and flinging and passes
		// events on to the wrapped listener, which hides the keyboard whenever the scroll state
		// changes.
		listview.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true, new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						Utils.hideSoftInput(activity, etContent);
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				}));
		//设置重新发送
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The footer row below the comments has no comment.
				if (position >= adapter.getCount()) {
					return true;
				}
				final Comment comment = adapter.getItem(position);
				// Only FAILED comments offer a resend; every other long press is consumed with no
				// action.
				if (comment.getMessageStatu() == MessageStatu.FAILED) {
					new ChatDialog(activity).setTitle("温馨提示")
							.setMessage("是否重新发送?").setLeftButton("取消", null)
							.setRightButton("确定", new onClickListener() {

								@Override
								public void onClick(ChatDialog dialog) {
									dialog.dismiss();
									// The resend rebuilds the request from the stored comment
									// alone: its content, the tokens of its attachments as a JSON
									// array string such as ["t1","t2"], and the ticket id.
									Map<String, String> map = new ArrayMap<String, String>();
									map.put("content", comment.getContent());
									List<Attachment> commentAttachments = comment
											.getList();
									if (commentAttachments.size() > 0) {
										JSONArray jsonArray = new JSONArray();
										if (commentAttachments != null) {
											int length = commentAttachments.size();
											for (int i = 0; i < length; i++) {
												try {
													jsonArray
															.put(i,
																	commentAttachments
																			.get(i)
																			.getToken());
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
										map.put("uploads",
												jsonArray.toString());
									}
									map.put(
											"ticket_id",
											getIntent()
													.getStringExtra(
															"id"));
									httpRequest
											.sendReplyTicketRequest(
													activity,
													map,
													mRequestQueue,
													new HttpRequestCallBack() {

														@Override
														public void onSuccess(
																String result) {
															files.clear();
															imageContainerLayout
																	.removeAllViews();
															// Success is judged by the raw body not containing
															// the text "error" anywhere.
															if (!result
																	.contains("error")) {
																comment.setMessageStatu(MessageStatu.SUCCESS);
															} else {
																comment.setMessageStatu(MessageStatu.FAILED);
															}
															adapter.notifyDataSetChanged();
														}

														@Override
														public void onFailure(
																String result) {
															comment.setMessageStatu(MessageStatu.FAILED);
															adapter.notifyDataSetChanged();
														}
													});
									// Set only after the request is queued; the callbacks later
									// replace it with SUCCESS or FAILED and refresh the list.
									comment.setMessageStatu(MessageStatu.SENDING);
									adapter.notifyDataSetChanged();
								}
							}).show();
				}
				return true;
			}
		});
		list = new ArrayList<Comment>();
		adapter = new FeedBackDetailAdapter(activity, list, imageLoader);
		// Before platform version 4.4, a footer can only be added before setAdapter, so this order
		// matters. The footer row sits after the last comment.
		listview.addFooterView(getFooterView());
		listview.setAdapter(adapter);
		int tvSubmitID = ResourceIDFinder
				.getResIdID("activity_feed_back_submit");
		if (tvSubmitID == 0) {
			Utils.showIDToast(activity, layoutName,
					"activity_feed_back_submit", "TextView");
			return;
		}
		tvSubmit = (TextView) findViewById(tvSubmitID);
		tvSubmit.setOnClickListener(this);
		int imageContainerLayoutID = ResourceIDFinder
				.getResIdID("image_container_layout");
		if (imageContainerLayoutID == 0) {
			Utils.showIDToast(activity, layoutName, "image_container_layout",
					"LinearLayout");
			return;
		}
		imageContainerLayout = (LinearLayout) findViewById(imageContainerLayoutID);
		imageContainerLayout.setOnClickListener(this);
		int imageLayoutID = ResourceIDFinder.getResIdID("image_layout");
		if (imageLayoutID == 0) {
			Utils.showIDToast(activity, layoutName, "image_layout",
					"LinearLayout");
			return;
		}
		imageLayout = (LinearLayout) findViewById(imageLayoutID);
		imageLayout.setOnClickListener(this);
		int selectImgID = ResourceIDFinder
				.getResIdID("activity_feed_back_select_img");
		if (selectImgID == 0) {
			Utils.showIDToast(activity, layoutName,
					"activity_feed_back_select_img", "ImageView");
			return;
		}
		selectImg = (ImageView) findViewById(selectImgID);
		selectImg.setOnClickListener(this);
		int backToContentImgID = ResourceIDFinder
				.getResIdID("activity_feed_back_back_img");
		if (backToContentImgID == 0) {
			Utils.showIDToast(activity, layoutName,
					"activity_feed_back_back_img", "ImageView");
			return;
		}
		backToContentImg = (ImageView) findViewById(backToContentImgID);
		backToContentImg.setOnClickListener(this);
		int contenLayoutID = ResourceIDFinder.getResIdID("send_content_layout");
		if (contenLayoutID == 0) {
			Utils.showIDToast(activity, layoutName, "send_content_layout",
					"RelativeLayout");
			return;
		}
		contentLayout = (RelativeLayout) findViewById(contenLayoutID);
		int tvReplaceID = ResourceIDFinder
				.getResIdID("activity_feed_back_replace_tv");
		if (tvReplaceID == 0) {
			Utils.showIDToast(activity, layoutName,
					"activity_feed_back_replace_tv", "TextView");
			return;
		}
		tvReplace = (TextView) findViewById(tvReplaceID);
		int tvDetailID = ResourceIDFinder.getResIdID("message_detail");
		if (tvDetailID == 0) {
			Utils.showIDToast(activity, layoutName, "message_detail",
					"TextView");
			return;
		}
		tvDetail = (TextView) findViewById(tvDetailID);
		// Guards the listener setup in case the found id does not match a view.
		if (tvDetail != null) {
			tvDetail.setOnClickListener(this);
		}
		int topLayoutID = ResourceIDFinder
				.getResIdID("feed_back_detail_top_layout");
		if (topLayoutID == 0) {
			Utils.showIDToast(activity, layoutName,
					"feed_back_detail_top_layout", "RelativeLayout");
			return;
		}
		topLayout = (RelativeLayout) findViewById(topLayoutID);
		int tvTitleID = ResourceIDFinder.getResIdID("feed_back_detail_title");
		if (tvTitleID == 0) {
			Utils.showIDToast(activity, layoutName, "feed_back_detail_title",
					"TextView");
			return;
		} else {
			tvTitle = (TextView) findViewById(tvTitleID);
		}
		// Sent last, because its callback uses the list, tvReplace and sendLayout, which are all
		// set by now.
		sendRequest();
	}

	/**
	 * footer
	 */
	private View getFooterView() {
		// Inflates the footer row with no parent and clears its padding; progressbar is looked up
		// inside that row.
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = (LinearLayout) mInflater.inflate(
				ResourceIDFinder.getResLayoutID("listview_footerview_bar"),
				null);
		progressbar = (ProgressBar) footer.findViewById(ResourceIDFinder
				.getResIdID("footer_progressBar"));
		footer.setPadding(0, 0, 0, 0);

		return footer;
	}

	/**
	 * Shows the loading dialog and fetches the ticket's details by the intent's id; both callbacks
	 * close the dialog first.
	 */
	private void sendRequest() {
		showDialog("正在加载...");
		httpRequest.sendGetTicketReplyDetailRequest(activity, getIntent()
				.getStringExtra("id"), mRequestQueue,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String result) {
						closeDialog();
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A body with an "error" key is shown in a dialog; otherwise
							// getJSONArray throws when "comments" is absent, which lands in the
							// catch and skips the paging fields as well.
							if (!jsonObject.has("error")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("comments");
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray
												.getJSONObject(i);
										Comment comment = KFSDKEntityBuilder
												.buildComment(object);
										// Comments are appended in the server's order.
										list.add(comment);
									}
									Requester request = KFSDKEntityBuilder.buildRequest(KFSDKEntityBuilder.safeObject(jsonObject, "request"));
									if (TextUtils.equals(request.getStatus(), "已关闭")) {
										tvReplace.setVisibility(View.VISIBLE);
										sendLayout.setVisibility(View.GONE);
									}
									adapter.notifyDataSetChanged();
									// Scrolls to the last comment after the data change.
									listview.setSelection(list.size() - 1);
								}
								// Paging values are stored from the response's next_page, count
								// and previous_page fields.
								next_page = KFSDKEntityBuilder.safeInt(jsonObject,
										"next_page");
								count = KFSDKEntityBuilder.safeInt(jsonObject, "count");
								previous_page = KFSDKEntityBuilder.safeInt(jsonObject,
										"previous_page");
							} else {
								String message = KFSDKEntityBuilder.safeGet(jsonObject, "message");
								new ChatDialog(activity).setTitle("温馨提示")
										.setMessage(message + "").setLeftButton(
												"确定", null).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String result) {
						// On failure only the dialog closes, so the list stays empty.
						closeDialog();
					}
				});
	}

	/***********************
	 * 工具方法
	 **********************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued requests whose tag is this activity, so no callback touches views after
		// destroy, and stops the queue's threads.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(this);
			mRequestQueue.stop();
		}
		// Dismisses the progress dialog so its window does not outlive the activity.
		closeDialog();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the photo target if the activity is rebuilt while the
		// camera is open.
		outState.putSerializable("picFile", picFile);
	}

	/**
	 * Creates the dialog once and reuses it. The text is set only when the dialog is not already
	 * showing: showDialog("A") followed by showDialog("B") keeps "A" on screen.
	 */
	public void showDialog(String content) {
		if (dialog == null) {
			dialog = new ChatProgressDialogView(activity);
		}
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setText(content);
		}
	}

	public void closeDialog() {
		// Does nothing before the first showDialog.
		if (dialog == null) {
			return;
		}
		dialog.dismiss();
	}

	/**************************************************************************/
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == tvSubmit) {
			// Sends only when the trimmed text is non-empty; whitespace-only input shows a prompt
			// instead.
			if (!TextUtils.equals(etContent.getText().toString(), null)
					&& !TextUtils
							.equals(etContent.getText().toString().trim(), "")) {
				if (!Utils.isNetworkUable(activity)) {
					// Offline goes through the handler as message 0, which shows the toast and
					// also re-attaches the submit and picker listeners.
					handler.sendEmptyMessage(0);
					return;
				}
				if (files.size() > 0) {
					// Cleared so that tokens from an earlier submit are not sent again with this
					// one.
					attachments.clear();
					// The thread gets the activity's own files list, not a copy, and posts message
					// 3 once the last file has a token, which triggers dealContent on the main
					// thread. Submit and the picker wait for the thread's message.
					new UploadImageThread(files).start();
					imgChiceImg.setOnClickListener(null);
					tvSubmit.setOnClickListener(null);
				} else {
					// With no images the reply is sent right away on the main thread.
					dealContent();
				}
			} else {
				Utils.showMessageToast(activity, "请输入内容...");
			}
		} else if (v == imgChiceImg) {
			Utils.hideSoftInput(activity, etContent);
			// The image panel and the text panel take turns; backToContentImg switches back.
			imageLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else if (v == selectImg) {
			new ActionSheetDialog(activity).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("相机", SheetItemColor.Blue, new OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							// The six-file limit is checked each time a source is chosen, against
							// the files already queued.
							if (files.size() < 6) {
								capturePicture();
							} else {
								Utils.showMessageToast(activity,
										"文件数不能超过6个");
							}
						}
					}).addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							if (files.size() < 6) {
								chooseFile();
							} else {
								Utils.showMessageToast(activity, "文件数不能超过6个");
							}
						}
					}).show();
		} else if (v == backToContentImg) {
			imageLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		} else if (v == tvDetail) {
			// 订单属性
			Intent intent = new Intent();
			intent.setClass(activity, OrderAttributeActivity.class);
			// The ticket id is passed on under the key "ticket_id".
			intent.putExtra("ticket_id", getIntent().getStringExtra("id"));
			startActivity(intent);
		}
	}

	/**
	 * 获得imageview
	 */
	private View getItemImageView(String path) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(ResourceIDFinder.getResLayoutID(
						"item_imageview"), null, false);
		ImageView imageView = (ImageView) layout.findViewById(ResourceIDFinder
				.getResIdID("item_imageview"));
		ImageLoader.getInstance().displayImage(
				"file://" + path, imageView);
		// 加点击事件
		imageView.setOnClickListener(new ImageClickListener(layout, path));
		return layout;
	}

	/**
	 * 点击图片,删除当前pic
	 * 
	 */
	private class ImageClickListener implements OnClickListener {
		/**
		 * Holds the inflated row rather than the ImageView, so removing it removes the whole
		 * thumbnail.
		 */
		private View view;
		private String path;

		public ImageClickListener(View view, String path) {
			super();
			this.view = view;
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			new ChatDialog(activity).setTitle("温馨提示")
					.setMessage("是否删除当前文件？").setLeftButton("取消", null)
					.setRightButton("确定", new onClickListener() {

						@Override
						public void onClick(ChatDialog dialog) {
							dialog.dismiss();
							imageContainerLayout.removeView(view);
							// File.equals compares path strings, so this removes the entry only if
							// its path equals the absolute path the thumbnail was built from.
							files.remove(new File(path));
						}
					}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera run leaves the empty placeholder from capturePicture, which
		// is deleted here; a cancelled gallery pick just returns.
		if (resultCode != RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				if (picFile != null) {
					picFile.delete();
				}
			}
			return;
		}
		File file = null;
		switch (requestCode) {
		case CHOICE_FROM_FILE:
			if (data != null) {
				// The content URI is turned into a file path. Files under 30 * 1024, in the unit
				// chosen by the second argument, are used as they are; larger ones are passed
				// through ByteArrayUtil.needFile.
				String path = FilePathUtils.getPath(activity, data.getData());
				double size = FileSizeUtil.getFileOrFilesSize(path, 1);
				if (size < 30 * 1024) {
					file = new File(path);
				} else {
					file = ByteArrayUtil.needFile(path);
				}
			}
			break;
		case TAKE_PHOTO:
			// Same size rule as the gallery case, applied to the file the camera wrote into.
			double fileSize = FileSizeUtil.getFileOrFilesSize(picFile.getAbsolutePath(),1);
			if (fileSize < 30 * 1024) {
				file = picFile;
			} else {
				file = ByteArrayUtil.needFile(picFile.getAbsolutePath());
			}
			break;
		}
		// Only a file that exists is queued, and each one queued gets exactly one thumbnail, which
		// keeps files and imageContainerLayout in step.
		if (file != null) {
			if (file.exists()) {
				files.add(file);
				imageContainerLayout.addView(getItemImageView(file
						.getAbsolutePath()));
			}
		}
	}

	/**
	 * 提交内容
	 */
	private void dealContent() {
		// Builds the reply from the text field, the tokens in attachments and the ticket id, sends
		// it, then appends a local SENDING comment that the callback updates. Any exception is
		// swallowed, so a failure partway leaves nothing appended.
		try {
			String content = etContent.getText().toString();
			Map<String, String> map = new ArrayMap<String, String>();
			map.put("content", content);
			if (attachments.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < attachments.size(); i++) {
					try {
						jsonArray.put(i, attachments.get(i).getToken());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Tokens go as one JSON array string, in the order the upload thread added them.
				map.put("uploads", jsonArray.toString());
				attachments.clear();
			}
			map.put("ticket_id", getIntent().getStringExtra("id"));
			// The request is queued before the local comment is appended at index, and the
			// callback updates the item at that index.
			final int index = list.size();
			// Worked case: with 4 comments showing, index is 4 and the new local comment becomes
			// item 4, the one the callback updates.
			httpRequest.sendReplyTicketRequest(activity, map, mRequestQueue,
					new HttpRequestCallBack() {

						@Override
						public void onSuccess(String result) {
							Comment sentComment = adapter.getItem(index);
							// Only a server response clears the queued images and thumbnails;
							// onFailure keeps them so the user can submit again and reuse the
							// cached tokens.
							imageContainerLayout.removeAllViews();
							files.clear();
							if (!result.contains("error")) {
								sentComment.setMessageStatu(MessageStatu.SUCCESS);
							} else {
								sentComment.setMessageStatu(MessageStatu.FAILED);
							}
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(String result) {
							adapter.getItem(index).setMessageStatu(MessageStatu.FAILED);
							adapter.notifyDataSetChanged();
						}
					});
			Comment comment = new Comment();
			// Uses the same text as the request, since the field is cleared only at the end.
			comment.setContent(etContent.getText().toString());
			comment.setCreated_at(Utils.getAllTimeSecond(System
					.currentTimeMillis()));
			comment.setMessageStatu(MessageStatu.SENDING);
			List<Attachment> commentAttachments = new ArrayList<Attachment>();
			// The local copy shows local paths and names; a token is copied only if the file's
			// name is in tokens, so with no images the comment has an empty attachment list.
			for (int i = 0; i < files.size(); i++) {
				Attachment attachment = new Attachment();
				attachment.setContent_url(files.get(i).getAbsolutePath());
				attachment.setName(files.get(i).getName());
				if (tokens.containsKey(files.get(i).getName())) {
					attachment.setToken(tokens.get(files.get(i).getName())
							.getToken());
				}
				commentAttachments.add(attachment);
			}

			comment.setList(commentAttachments);
			list.add(comment);
			listview.setSelection(list.size() - 1);
			etContent.setText("");
		} catch (Exception e) {
		}

	}

	/*********************** 线程 *******************************************/
	private class UploadImageThread extends Thread {
		/**
		 * Runs off the main thread and walks the given list in order. It writes attachments and
		 * tokens directly, and reaches the UI only through handler messages.
		 */
		private List<File> files;

		public UploadImageThread(List<File> files) {
			this.files = files;
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			super.run();
			for (int i = 0; i < files.size(); i++) {
				// A name already in tokens skips the network and reuses the cached attachment.
				if (!tokens.containsKey(files.get(i).getName())) {
					Map<String, File> fileMap = new ArrayMap<String, File>();
					fileMap.put(files.get(i).getName(), files.get(i));
					Map<String, String> map = new ArrayMap<String, String>();
					// Each upload is a multipart POST of one file, sent with the appid and email
					// from the stored user info.
					map.put("appid", SDKPreference.getUserInfo(activity)
							.getAppId());
					map.put("email", SDKPreference.getUserInfo(activity)
							.getEmail());
					try {
						String result = HttpUpload.post(NewSDKInterface
								.uploadAttachment(activity),
								fileMap, map);
						// An empty body counts as a failed upload (message 6).
						if (result.length() >= 1) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject != null) {
									int error = EntityBuilder.safeInt(
											jsonObject, "error");
									// An "error" field of 0 means success; any other value sends
									// the whole body as message 5 so the handler can show its
									// "message" field.
									if (error == 0) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("datas");
										if (jsonArray != null) {
											for (int j = 0; j < jsonArray
													.length(); j++) {
												JSONObject attachmentJson = jsonArray
														.getJSONObject(j);
												Attachment attachment = KFSDKEntityBuilder
														.buildAttachment(attachmentJson);
												// Each returned attachment is added for this submit
												// and stored in tokens under its name, replacing any
												// entry with that name. Worked case: with a.jpg
												// cached and b.jpg new, a's cached attachment is
												// added, b is uploaded, and reaching the last index
												// posts message 3.
												attachments.add(attachment);
												if (tokens
														.containsKey(attachment
																.getName())) {
													tokens.remove(attachment
															.getName());
												}
												tokens.put(
														attachment.getName(),
														attachment);
											}

											// Message 3 is posted only at the last index, so
											// dealContent runs once per submit. An error response
											// posts message 5 and a failed upload message 6, and
											// either stops the loop, so no reply is sent.
											if (i == files.size() - 1) {
												handler.sendEmptyMessage(3);
											}
										}
									} else {
										Message message = new Message();
										message.what = 5;
										message.obj = result;
										handler.sendMessage(message);
										return;
									}
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(6);
								return;
							}
						} else {
							handler.sendEmptyMessage(6);
							return;
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(6);
						return;
					}
				} else {
					// The cached attachment is added without uploading; if it is the last file,
					// this path alone triggers the send.
					attachments.add(tokens.get(files.get(i).getName()));
					if (i == files.size() - 1) {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}
	}

	/*********************** 拍照 ****************************************************/
	public void capturePicture() {
		// Names the photo with a random UUID under the external storage root and creates the empty
		// file first, so onActivityResult can delete it on cancel.
		picFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + UUID.randomUUID() + ".jpg");
		try {
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image into picFile instead of returning it
		// in the result intent; the result comes back under TAKE_PHOTO.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/*********************** 相册 ****************************************************/
	public void chooseFile() {
		// Asks any app that returns images for one content URI; onActivityResult converts it to a
		// file path under CHOICE_FROM_FILE.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CHOICE_FROM_FILE);
	}

	/*************************************** Handler *********************/
	private Handler handler = new Handler() {
		// Created as a field while the activity is built on the main thread, so messages sent from
		// the upload thread are handled on the main thread.
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			// Every message, including errors, makes the image picker and submit clickable again
			// after an upload disabled them.
			imgChiceImg.setOnClickListener(FeedBackDetailsActivity.this);
			tvSubmit.setOnClickListener(FeedBackDetailsActivity.this);
			switch (msg.what) {
			// Message codes: 0 offline, 2 upload done, 3 send the reply, 5 show the server's
			// "message" field, 6 upload failed.
			case 0:
				Utils.showMessageToast(activity, "网络未连接，请检查网络");
				break;
			case 2:
				Utils.showMessageToast(
						activity,
						getString(ResourceIDFinder.getResStringID(
								"upload_success")));
				break;
			case 3:
				dealContent();
				break;
			case 5:
				try {
					// The raw upload response is parsed again here; if it has no "message" key,
					// the exception is printed and no dialog appears.
					JSONObject object = new JSONObject((String) msg.obj);
					new ChatDialog(activity).setTitle("温馨提示")
							.setMessage(object.getString("message"))
							.setLeftButton("确定", null).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 6:
				Utils.showMessageToast(activity, "附件上传失败");
				break;
			default:
				break;
			}
		}
	};
}
