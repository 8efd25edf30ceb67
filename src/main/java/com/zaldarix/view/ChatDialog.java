/*
 * Builds the dialog's view once in the constructor, looking up the layout, ids and style by name
 * through ResourceIDFinder, and routes clicks on both buttons through its own onClick. Callers
 * chain the setters and then call show. onClick picks the left or right listener by comparing the
 * clicked view.
 */
package com.zaldarix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kf5sdk.utils.ResourceIDFinder;

/**
 * Wraps a styled Dialog with a title, a message and up to two buttons; setters return this for
 * chaining. A button shows only once set, and one set with a null listener just closes the dialog.
 */
public class ChatDialog implements View.OnClickListener {

    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnLeft;
    private Button btnRight;
    private onClickListener leftListener;
    private onClickListener rightListener;

    public interface onClickListener {
        void onClick(ChatDialog dialog);
    }

    public ChatDialog(Context context) {
        ResourceIDFinder.init(context);
        View view = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("chat_dialog"), null);
        tvTitle = (TextView) view.findViewById(ResourceIDFinder.getResIdID("chat_dialog_title"));
        tvMessage = (TextView) view.findViewById(ResourceIDFinder.getResIdID("chat_dialog_message"));
        btnLeft = (Button) view.findViewById(ResourceIDFinder.getResIdID("chat_dialog_left"));
        btnRight = (Button) view.findViewById(ResourceIDFinder.getResIdID("chat_dialog_right"));
        // Both buttons share this object as their listener, and onClick tells them apart.
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        dialog = new Dialog(context, ResourceIDFinder.getResStyleID("messagebox_style"));
        dialog.setContentView(view);
    }

    public ChatDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public ChatDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * Calling it again replaces both the text and the listener.
     */
    public ChatDialog setLeftButton(String text, onClickListener listener) {
        btnLeft.setText(text);
        btnLeft.setVisibility(View.VISIBLE);
        leftListener = listener;
        return this;
    }

    public ChatDialog setRightButton(String text, onClickListener listener) {
        btnRight.setText(text);
        btnRight.setVisibility(View.VISIBLE);
        rightListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any view other than btnLeft is taken as the right button, which holds because only these
        // two views are registered here.
        onClickListener listener = v == btnLeft ? leftListener : rightListener;
        if (listener == null) {
            dismiss();
        } else {
            // The dialog stays open after a listener returns unless the listener itself calls
            // dismiss.
            listener.onClick(this);
        }
    }
}
