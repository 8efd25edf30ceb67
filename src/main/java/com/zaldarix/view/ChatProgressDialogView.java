/*
 * Wraps a Dialog that shows a looping loading animation and a line of text. The layout, style and
 * animation are found by name through ResourceIDFinder. The setters return this so they can be
 * chained before show. dismiss both hides the dialog and stops the animation.
 */
package com.zaldarix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5sdk.utils.ResourceIDFinder;

public class ChatProgressDialogView {
	Context mContext;
	View view;
	ImageView imageView;
	AnimationDrawable animationDrawable;
	
	Dialog dialog;
	TextView dialogText;

	public ChatProgressDialogView(Context context){
		mContext = context;
		ResourceIDFinder.init(context);
		view = (LayoutInflater.from(mContext))
				.inflate(ResourceIDFinder.getResLayoutID("chat_progress_bar_style"), null);  
		dialogText = (TextView) view.findViewById(ResourceIDFinder.getResIdID("progress_dialog_text"));
		dialog = new Dialog(mContext, ResourceIDFinder.getResStyleID("messagebox_style"));
		dialog.setContentView(view); 
		// By default a touch outside does not close the dialog. setCancelable can change this.
		dialog.setCanceledOnTouchOutside(false);
		imageView = (ImageView) view.findViewById(ResourceIDFinder.getResIdID("image_view"));
		imageView.setImageResource(ResourceIDFinder.getResDrawableID("loading_anim_drawable"));
		// The cast holds only if loading_anim_drawable is an animation-list drawable.
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
	}

	public ChatProgressDialogView setText(String text){
		dialogText.setText(text);
		return this;
	}
	
	/**
	 * One flag controls both outside touches and the back key.
	 */
	public ChatProgressDialogView setCancelable(boolean flag){
		dialog.setCanceledOnTouchOutside(flag); 
		dialog.setCancelable(flag);
		return this;
	}

	public void show(){
		dialog.show();
		// The animation is restarted here because dismiss stops it.
		animationDrawable.start();
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}

	/**
	 * The animation is stopped even when the dialog was not showing; a later show restarts it.
	 */
	public void dismiss(){  
		if (dialog.isShowing()) {
			dialog.dismiss(); 
		}
		if(animationDrawable != null){
			animationDrawable.stop();
		}
	}

}
