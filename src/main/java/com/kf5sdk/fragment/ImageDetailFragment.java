/*
 * Shows one picture that can be zoomed through PhotoViewAttacher, loading it with the shared
 * Universal Image Loader instance. The url travels in the fragment arguments: newInstance stores
 * it, onCreate reads it and onCreateView loads it, so it is set before any view exists. A loading
 * listener drives the progress bar and refreshes the attacher once the bitmap arrives.
 */
package com.kf5sdk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.kf5sdk.utils.ResourceIDFinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One page of ImageActivity: the picture at the "url" argument, zoomable, with a progress bar while
 * it loads. A tap on the picture closes the screen.
 */
public class ImageDetailFragment extends Fragment {
	private String url;
	private ImageView imageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;

	/**
	 * The url goes in the arguments rather than a constructor parameter because the framework
	 * restores arguments when it recreates the fragment.
	 */
	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIDFinder.getResLayoutID("image_detail_fragment"), container, false);
		imageView = (ImageView) view.findViewById(ResourceIDFinder.getResIdID("image"));
		progressBar = (ProgressBar) view.findViewById(ResourceIDFinder.getResIdID("loading"));
		// The attacher is created before the image loads, so it has to be told about the new
		// drawable later.
		mAttacher = new PhotoViewAttacher(imageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Finishes the whole host activity.
				getActivity().finish();
			}
		});
		// A local path needs the file scheme.
		ImageLoader.getInstance().displayImage(url.startsWith("http") ? url : "file://" + url, imageView,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						// Recomputes zoom and fit for the bitmap that just arrived; without this
						// the attacher keeps the state it had for the empty view.
						mAttacher.update();
					}
				});
		return view;
	}
}
