/*
 * Collects a feedback message and up to six picked or photographed images, then creates a ticket
 * from them. Typing enables the submit button through handler messages 7 and 8. Submitting with
 * files starts UploadImageThread, which uploads each file, stores the returned attachments in
 * attatments and tokens, and posts message 3 so dealContent runs on the main thread. Without
 * files, dealContent runs at once. The file list, attachment list and token map are shared between
 * the main thread and the upload thread, and picFile carries the camera target across
 * onActivityResult and saved state.
 */
package com.valvavia.kf5sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldarix.config.FeedBackActivityParamsConfig;
import com.zaldarix.config.FeedBackActivityUIConfig;
import com.zaldarix.config.KF5SDKActivityParamsConfig;
import com.zaldarix.config.KF5SDKActivityUIConfig;
import com.zaldarix.view.ChatDialog;
import com.zaldarix.view.ChatProgressDialogView;
import com.kf5sdk.internet.HttpRequest;
import com.kf5sdk.internet.HttpRequestCallBack;
import com.kf5sdk.internet.NewSDKInterface;
import com.kf5sdk.model.Attachment;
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

public class FeedBackActivity extends Activity implements OnClickListener{
	/**
	 * Files chosen for upload, in the order they were added. The action sheet refuses a new pick
	 * once it holds 6. The upload thread reads this same list, and the remove link of each row
	 * deletes from it.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Request code for picking from the gallery, matched in onActivityResult.
	 */
	private static final int CHOICE_FROM_FILE = 100;
	/**
	 * Request code for the camera. A result that is not OK with this code deletes the empty
	 * picFile.
	 */
	private static final int TAKE_PHOTO = 200;

	private ImageView imgBack,imgChoiceImg;

	private EditText etContent;

	private TextView tvSubmit,tvCancel,tvTitle;

	/**
	 * Attachments for the next ticket. onClick clears it before uploading, the upload thread fills
	 * it, and dealContent turns it into the uploads token array and clears it again.
	 */
	private List<Attachment> attatments = new ArrayList<Attachment>();
	/**
	 * Cache of uploaded attachments keyed by name. On a later submit, a file whose local name is
	 * already a key is not uploaded again, and its cached attachment is reused.
	 */
	private TreeMap<String, Attachment> tokens = new TreeMap<String, Attachment>();

	private LinearLayout imgContainerLayout;
	/**
	 * Shared layout params for every attachment row, created at the end of initWidgets.
	 */
	private LinearLayout.LayoutParams params = null;

	private String layoutName = "activity_feed_back";
	private Activity activity;
	private HttpRequest httpRequest;
	private RequestQueue mRequestQueue;
	/**
	 * True while the content holds non-blank text, so message 7 is sent only once per change from
	 * blank to non-blank.
	 */
	private boolean isChangedStatu = false;
	private ChatProgressDialogView dialog;
	private RelativeLayout topLayout;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android accepts window features only before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		// The camera may outlive this activity; the file it fills comes back with the saved state.
		if (savedInstanceState != null) {
			picFile = (File) savedInstanceState.getSerializable("picFile");
		}
		ResourceIDFinder.init(activity);
		int layoutID = ResourceIDFinder.getResLayoutID(layoutName);
		// Zero means the named layout was not found. Then only a toast is shown, and no widget,
		// queue or request object is set up.
		if (layoutID >0){
			setContentView(layoutID);
			httpRequest = HttpRequest.getInstance();
			mRequestQueue = Volley.newRequestQueue(activity);
			initWidgets();
			setViewInitialData();
			// Resizes the window for the keyboard so the input and submit stay reachable.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}else {
			Utils.showMessageToast(activity, "名为："+layoutName+"的布局文件不存在!\n亲检查您的代码");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests in the queue tagged with this activity, so their callbacks do not
		// run after it is gone, and stops the queue's threads.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(this);
			mRequestQueue.stop();
		}
		closeDialog();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so a photo taken while the activity was recreated
		// still has its target file.
		outState.putSerializable("picFile", picFile);
	}

	/**
	 * 用户自定义属性赋值
	 */
	private void setViewInitialData(){
		// Any exception, such as a null widget left by an early return in initWidgets, is only
		// printed, and the default look stays.
		try {
			FeedBackActivityUIConfig feedBackUIConfig = KF5SDKActivityUIConfig.getFeedBackActivityUIConfig();
			if(feedBackUIConfig==null){
				return;
			}
			tvTitle.setTextColor(feedBackUIConfig.getTvTitleTextColor());
			tvTitle.setTextSize(feedBackUIConfig.getTvTitleTextSize());
			// Texts replace the layout's own text only when configured. Colors and sizes are
			// always applied.
			if(!TextUtils.isEmpty(feedBackUIConfig.getTvTitleContent())){
				tvTitle.setText(feedBackUIConfig.getTvTitleContent());
			}
			tvSubmit.setTextColor(feedBackUIConfig.getTvCommitTextColor());
			tvSubmit.setTextSize(feedBackUIConfig.getTvCommitTextSize());
			if(!TextUtils.isEmpty(feedBackUIConfig.getTvCommitContent())){
				tvSubmit.setText(feedBackUIConfig.getTvCommitContent());
			}
			topLayout.setBackgroundColor(feedBackUIConfig.getTitleBarBackground());
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@SuppressWarnings("deprecation")
	private void initWidgets() {
		// Each lookup returns 0 when the id is missing. Then a toast names it and the method
		// returns, so every widget after it stays null.
		int imgContainerLayoutID = ResourceIDFinder.getResIdID("feed_back_image_layout");
		if (imgContainerLayoutID == 0) {
			Utils.showIDToast(this, layoutName, "feed_back_image_layout", "LinearLayout");
			return;
		}
		imgContainerLayout = (LinearLayout) findViewById(imgContainerLayoutID);
		int imgBackID = ResourceIDFinder.getResIdID("return_img");
		if (imgBackID == 0) {
			Utils.showIDToast(this, layoutName, "return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(imgBackID);
		imgBack.setOnClickListener(this);
		int tvCancelID = ResourceIDFinder.getResIdID("feed_back_cancel");
		if (tvCancelID == 0) {
			Utils.showIDToast(this, layoutName, "feed_back_cancel", "TextView");
			return;
		}
		tvCancel = (TextView) findViewById(tvCancelID);

		tvCancel.setOnClickListener(this);
		int tvSubmitID = ResourceIDFinder.getResIdID("feed_back_submit");
		if (tvSubmitID == 0) {
			Utils.showIDToast(this, layoutName, "feed_back_submit", "TextView");
			return;
		}
		tvSubmit = (TextView) findViewById(tvSubmitID);

		tvSubmit.setOnClickListener(this);
		// Submit starts disabled. afterTextChanged enables it through message 7 once the content
		// has non-blank text.
		tvSubmit.setEnabled(false);
		tvSubmit.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvSubmit.setTextColor(Color.parseColor("#a0a0a0"));
					break;
				case MotionEvent.ACTION_UP:
					tvSubmit.setTextColor(Color.parseColor("#ffffff"));

					break;
				default:
					break;
				}
				// Returning false lets the click still reach onClick after the color change on
				// press and release.
				return false;
			}
		});
		int etContentID = ResourceIDFinder.getResIdID("feed_back_content_et");
		if (etContentID == 0) {
			Utils.showIDToast(this, layoutName, "feed_back_content_et", "EditText");
			return;
		}
		etContent = (EditText) findViewById(etContentID);
		etContent.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Restores touch focus on the first touch when the field has no focus.
				if (!etContent.hasFocus()) {
					etContent.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable editable) {
				// For example, typing "a" sends 7 once and sets the flag. Further letters send
				// nothing. Deleting back to spaces or empty sends 8 and resets the flag.
				if (editable.toString().trim().length() > 0) {
					if (!isChangedStatu) {
						handler.sendEmptyMessage(7);
						isChangedStatu = true;
					}
				} else {
					isChangedStatu = false;
					handler.sendEmptyMessage(8);
				}
			}
		});

		int imgChoiceImgID = ResourceIDFinder.getResIdID("feed_back_choice_img");
		if (imgChoiceImgID == 0) {
			Utils.showIDToast(this,layoutName, "feed_back_choice_img", "ImageView");
			return;
		}
		imgChoiceImg = (ImageView) findViewById(imgChoiceImgID);
		imgChoiceImg.setOnClickListener(this);

		int tvTitleID = ResourceIDFinder.getResIdID("feed_back_title");
		if (tvTitleID == 0) {
			Utils.showIDToast(this, layoutName, "feed_back_title", "TextView");
			return;
		}
		tvTitle = (TextView) findViewById(tvTitleID);

		int topLayoutID = ResourceIDFinder.getResIdID("feed_back_top_layout");
		if (topLayoutID == 0) {
			Utils.showIDToast(this, layoutName, "feed_back_top_layout", "RelativeLayout");
			return;
		}
		topLayout = (RelativeLayout) findViewById(topLayoutID);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One pixel of margin below each attachment row added in onActivityResult.
		params.bottomMargin = 1;

	}

	/**
	 * 显示加载中对话框
	 *
	 * @param str 提示文字
	 */
	public void showDialog(String str) {
		// The dialog is created once and reused. The text is set only when it is not already
		// showing, so a second call while it is visible keeps the old text.
		if (dialog == null) {
			dialog = new ChatProgressDialogView(activity);
		}
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setText(str);
		}
	}

	/**
	 * 关闭加载中对话框
	 */
	public void closeDialog() {
		if(dialog==null) {
			return;
		}
		dialog.dismiss();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v){
		if (v == imgBack || v == tvCancel) {
			finish();
		} else if (v == tvSubmit) {// 提交
			if (!Utils.isNetworkUable(activity)) {
				handler.sendEmptyMessage(0);
				return;
			}
			// With attachments, the dialog stays up across the upload thread and dealContent.
			// attatments is cleared first so a retry does not send tokens twice.
			if (files.size()>0) {
				showDialog("正在上传附件，请稍后...");
				attatments.clear();
				new UploadImageThread(files).start();
			} else {
				dealContent();
			}
		} else if(v == imgChoiceImg){
			Utils.hideSoftInput(activity, etContent);
			new ActionSheetDialog(activity)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("相机", SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Six is the cap on picked files. Both the camera and gallery
									// items check it.
									if (files.size()<6) {
										capturePicture();
									}else {
										Utils.showMessageToast(activity, "文件数不能超过6个");
									}
								}
							})
					.addSheetItem("相册", SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (files.size()<6) {
										chooseFile();
									}else {
										Utils.showMessageToast(activity, "文件数不能超过6个");
									}
								}
							}).show();
		}
	}

	/**
	 * 提交工单
	 */
	private void dealContent() {
		try {
			showDialog("正在提交...");
			// The ticket title comes from the stored user info, and the body is the raw text as
			// typed, not trimmed.
			Map<String, String> map = new ArrayMap<String, String>();
			map.put("title", SDKPreference.getUserInfo(activity).getSdkName());
			map.put("content", etContent.getText().toString());
			// Tokens keep upload order. For example, two attachments give a two-element JSON array
			// string sent as uploads.
			if (attatments.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < attatments.size(); i++) {
					try {
						jsonArray.put(i, attatments.get(i).getToken());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				map.put("uploads", jsonArray.toString());
				attatments.clear();
			}

			FeedBackActivityParamsConfig feedBackParamsConfig = KF5SDKActivityParamsConfig.getFeedBackActivityParamsConfig();
			if (feedBackParamsConfig!=null){
				// A configured custom field string is sent as custom_fields without change.
				if (!TextUtils.isEmpty(feedBackParamsConfig.getCustomField())){
					map.put("custom_fields",feedBackParamsConfig.getCustomField());
					System.out.println("插入工单数据");
				}

			}
			httpRequest.sendCreateTicketRequest(activity, map, mRequestQueue,new HttpRequestCallBack() {
				@Override
				public void onSuccess(String s) {
					try {
						closeDialog();
						JSONObject json = new JSONObject(s);
						// A response without an error key counts as success: a toast is shown and
						// the activity closes. Otherwise the response's message is shown and the
						// form stays open for another try.
						if (!json.has("error")) {
							Utils.showMessageToast(activity, getString(ResourceIDFinder.getResStringID("submit_success")));
							finish();
						} else {
							String errorMsg = json.getString("message");
							ChatDialog dialog = new ChatDialog(activity);
							dialog.setTitle("温馨提示").setMessage(errorMsg + "").setLeftButton("确定", null).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String s) {
					// A failed request only closes the progress dialog, and the form stays as it
					// was.
					closeDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result adds a file. Other results add nothing.
		if (resultCode == RESULT_OK) {
			File f = null;
			switch (requestCode) {
				case CHOICE_FROM_FILE:
					if (data != null) {
						// The content Uri is turned into a path. Files at or above 30 * 1024 in
						// the unit chosen by the argument 1 are replaced by the file
						// ByteArrayUtil.needFile returns for that path.
						String filePath = FilePathUtils.getPath(activity, data.getData());
						double size = FileSizeUtil.getFileOrFilesSize(filePath, 1);
						if (size < 30 * 1024) {
							f = new File(filePath);
						}else {
							f = ByteArrayUtil.needFile(filePath);
						}
					}
					break;
				case TAKE_PHOTO:
					// The camera has written into picFile through EXTRA_OUTPUT, so its path is
					// measured and replaced the same way as a gallery pick.
					double size = FileSizeUtil.getFileOrFilesSize(picFile.getAbsolutePath(), 1);
					if (size < 30 * 1024) {
						f = picFile;
					}else {
						f = ByteArrayUtil.needFile(picFile.getAbsolutePath());
					}
					break;
				default:
					break;
			}
			// A null or missing file leaves the list and the rows as they were.
			if (f == null || !f.exists()) {
				return;
			}
			files.add(f);
			imgContainerLayout.setVisibility(View.VISIBLE);
			// Each added file gets a row with its name and a remove link, and the container is
			// shown once it holds one.
			imgContainerLayout.addView(getView(f), params);
		}else if (requestCode == TAKE_PHOTO) {
			if (picFile != null) {
				picFile.delete();
			}
		}
	}

	/**
	 * Uploads each picked file in turn and, once the last index is reached, posts message 3 so the
	 * ticket is sent on the main thread. A failed upload posts message 5 or 6 and ends the loop, so
	 * no ticket is sent. It holds the activity's own file list, not a copy.
	 */
	private class UploadImageThread extends Thread {
		private List<File> files;

		public UploadImageThread(List<File> files) {
			this.files = files;
		}

		@Override
		public void run() {
			super.run();
			for (int i = 0; i < files.size(); i++) {
				// Files whose name is already in tokens skip the upload, and their cached
				// attachment is used instead.
				if (!tokens.containsKey(files.get(i).getName())) {
					Map<String, File> fileMap = new ArrayMap<String, File>();
					fileMap.put(files.get(i).getName(), files.get(i));
					Map<String, String> params = new ArrayMap<String, String>();
					// Each file is posted on its own with the app id and email from the stored
					// user info.
					params.put("appid", SDKPreference.getUserInfo(activity).getAppId());
					params.put("email", SDKPreference.getUserInfo(activity).getEmail());
					String data = "";
					try {
						data = HttpUpload.post(NewSDKInterface.uploadAttachment(activity), fileMap, params);
						// An empty response ends the loop as a failure, with message 6.
						if (data != null && data.length() < 1) {
							handler.sendEmptyMessage(6);
							break;
						}
						try {
							JSONObject json = new JSONObject(data);
							if (json != null) {
								// An error value of 0 means success. Any other value passes the
								// whole response to message 5, which shows its message field.
								int error = EntityBuilder.safeInt(json, "error");
								if (error == 0) {
									JSONArray jsonArray = json.getJSONArray("datas");
									if (jsonArray != null) {

										for (int j = 0; j < jsonArray.length(); j++) {
											JSONObject attachmentJson = jsonArray.getJSONObject(j);
											Attachment attachment = KFSDKEntityBuilder.buildAttachment(attachmentJson);
											attatments.add(attachment);
											// Replaces any earlier entry with the same name, so
											// tokens keeps the newest attachment for that name.
											if (tokens.containsKey(attachment.getName())) {
												tokens.remove(attachment.getName());
											}
											tokens.put(attachment.getName(), attachment);
										}
										// Only the last file triggers the submit. An upload that
										// fails earlier leaves the loop through message 5 or 6
										// and break, so no ticket is created.
										if (i == (files.size() - 1)) {
											handler.sendEmptyMessage(3);
										}
									}
								} else {
									Message msg = new Message();
									msg.what = 5;
									msg.obj = data;
									handler.sendMessage(msg);
									break;
								}
							}
						} catch (JSONException e) {
							// malformed response: no ticket without this file
							handler.sendEmptyMessage(6);
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(6);
						break;
					}
				} else {
					// For example, if a resubmit finds both files cached, this branch runs twice
					// and the second pass posts message 3, so the ticket is created without any
					// upload.
					attatments.add(tokens.get(files.get(i).getName()));
					if (i == (files.size() - 1)) {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}
	}

	/**
	 * Message codes: 0 no network, 3 uploads finished so submit, 5 upload error with the response
	 * as obj, 6 upload failed, 7 enable submit, 8 disable submit. The handler is created with the
	 * activity, so these run on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, so dialogs, toasts and dealContent are safe to call from here
		// even when the message came from the upload thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					Utils.showMessageToast(activity, "网络未连接，请检查网络");
					break;
				case 3:
					dealContent();
					break;
				case 5:
					closeDialog();
					try {
						// obj holds the raw upload response that was posted with message 5.
						JSONObject json = new JSONObject((String) msg.obj);
						ChatDialog dialog = new ChatDialog(activity);
						dialog.setTitle("温馨提示").setMessage(json.getString("message")).setLeftButton("确定", null).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 6:
					closeDialog();
					Utils.showMessageToast(activity, "附件上传失败");
					break;
				case 7:
					// Enabled state uses the same color as a released press in the submit touch
					// listener.
					tvSubmit.setTextColor(Color.parseColor("#ffffff"));
					tvSubmit.setEnabled(true);
					break;
				case 8:
					// Disabled state uses the same color as a pressed submit.
					tvSubmit.setTextColor(Color.parseColor("#a0a0a0"));
					tvSubmit.setEnabled(false);
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Inflates one attachment row that shows the file name. Its scan view removes both the row and
	 * the file through OnItemListener.
	 */
	public View getView(File file) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(
				ResourceIDFinder.getResLayoutID("upload_attach_item"), null);
		TextView mName = (TextView) convertView.findViewById(ResourceIDFinder
				.getResIdID("value"));
		ImageView mIcon = (ImageView) convertView.findViewById(ResourceIDFinder
				.getResIdID("type_icon"));
		TextView tvScan = (TextView) convertView.findViewById(ResourceIDFinder
				.getResIdID("scan"));

		mName.setText(file.getName());

		tvScan.setOnClickListener(new OnItemListener(file, convertView));
		return convertView;
	}

	/**
	 * Holds the file and row it was made for, so a click removes exactly that pair.
	 */
	public class OnItemListener implements OnClickListener {
		private File file;
		private View view;

		public OnItemListener(File file, View v) {
			this.file = file;
			this.view = v;
		}

		@Override
		public void onClick(View v) {
			imgContainerLayout.removeView(view);
			// Only the list entry is removed. Any cached token for that name stays in tokens.
			files.remove(file);
			// Hides the container once the last row is gone, matching the show in
			// onActivityResult.
			if (files.size() == 0) {
				imgContainerLayout.setVisibility(View.GONE);
			}
		}

	}

	private File picFile;

	@SuppressLint("InlinedApi")
	public void capturePicture() {
		// A random UUID name in the external storage root avoids clashes between shots. The file
		// is created empty before the camera writes to it.
		picFile = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + UUID.randomUUID() + ".jpg");
		try {
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this Uri, so onActivityResult reads picFile and not
		// the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	public void chooseFile() {
		Intent intent = new Intent();
		// Limits the picker to images. The result returns with CHOICE_FROM_FILE.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CHOICE_FROM_FILE);
	}
}
