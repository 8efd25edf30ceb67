/*
 * Shows one image full screen from the intent's "url" extra, with pinch-and-zoom through
 * PhotoViewAttacher. The shared ImageLoader fetches the image, and its listener drives the
 * progress bar. The bar is shown when loading starts and hidden when loading completes or fails.
 * On failure a toast names the failure type. A tap on the photo closes the screen.
 */
package com.zaldarix.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.kf5sdk.utils.ResourceIDFinder;

public class ImageBrowerActivity extends FragmentActivity {
    private String path;
	private PhotoViewAttacher mAttacher;
	private ImageView imageview;
	private ProgressBar progressbar;
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which is why it follows straight after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity =this;
		// ResourceIDFinder is set up with this activity before any getRes…ID lookup below.
		ResourceIDFinder.init(activity);
		this.setContentView(ResourceIDFinder.getResLayoutID("activity_image_brower"));
		path=this.getIntent().getStringExtra("url");

		imageview = (ImageView) this.findViewById(ResourceIDFinder.getResIdID("image"));
		progressbar = (ProgressBar) this.findViewById(ResourceIDFinder.getResIdID("loading"));
		mAttacher = new PhotoViewAttacher(imageview);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
					finish();
			}
		});

		String url="";
		if (path.startsWith("http")) {
			url=path;
		} else {
			url="file://"+path;
		}
		ImageLoader.getInstance().displayImage(url,imageview, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressbar.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
				String msg = null;
				// Each failure type maps to its own short toast message.
				switch (failReason.getType()) {
				case DECODING_ERROR: //图片无法显示
					msg = "图片无法显示";
					break;
				case IO_ERROR://下载错误
					msg = "下载错误";
					break;
				case NETWORK_DENIED://网络有问题，无法下载
					msg = "网络有问题，无法下载";
					break;
				case OUT_OF_MEMORY://图片太大无法显示
					msg = "图片太大无法显示";
					break;
				case UNKNOWN://未知的错误
					msg = "未知的错误";
					break;
				}
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				progressbar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressbar.setVisibility(View.GONE);
				// Lets the attacher recompute its zoom state for the bitmap that was just set.
				mAttacher.update();
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
}
