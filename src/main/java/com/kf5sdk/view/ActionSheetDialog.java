/*
 * Builds a dialog pinned to the bottom of the screen from a layout found by name, then adds one
 * text row per addSheetItem call. Call order matters: constructor, then builder(), then the
 * setters and items, then show(). builder() creates the dialog and item container that every later
 * call uses. ResourceIDFinder must be initialised beforehand for the layout and id lookups to
 * work.
 */
package com.kf5sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf5sdk.utils.ResourceIDFinder;
import com.zaldarix.utils.DensityUtil;

/**
 * A sheet of choices at the bottom of the screen with a cancel row; a tap on a choice closes it
 * and reports the choice's 1-based position.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout itemLayout;

	public enum SheetItemColor {
		/**
		 * The hex strings are turned into colour ints by Color.parseColor when a row is added.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		// Inflating with a null parent drops the root's layout params, so the width is set on the
		// window below instead.
		View view = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("action_sheet_dialog"), null);
		itemLayout = (LinearLayout) view.findViewById(ResourceIDFinder.getResIdID("action_sheet_items"));
		// The cancel row only dismisses the dialog and reports nothing to any listener.
		view.findViewById(ResourceIDFinder.getResIdID("action_sheet_cancel")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// 显示在屏幕底部，与屏幕同宽
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Setting the layout after setContentView stretches the window across the full screen
		// width.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The position is the current child count plus one, so the first row added gets 1 and the
		// third gets 3. Any children the layout already has push the numbering up.
		final int which = itemLayout.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setText(text);
		// setTextSize(float) uses sp units.
		item.setTextSize(18);
		item.setTextColor(Color.parseColor(color.color));
		item.setGravity(Gravity.CENTER);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, so the listener sees it already
				// dismissed.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		// Each row fills the width and is 48 passed through DensityUtil.dip2px tall.
		itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 48)));
		return this;
	}

	public void show() {
		dialog.show();
	}
}
