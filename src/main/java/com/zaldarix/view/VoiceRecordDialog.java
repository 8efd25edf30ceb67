/*
 * A centred popup shown over a chat list while a voice message is recorded, with an image and a
 * hint line that callers switch as the finger moves. show resets the hint to the
 * scroll-up-to-cancel prompt each time it opens. The other setters change the hint or the image
 * while the popup is open.
 */
package com.zaldarix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldarix.utils.DensityUtil;
import com.kf5sdk.utils.ResourceIDFinder;

public class VoiceRecordDialog {

    private View view;
    private ImageView imageView;
    private PopupWindow popupWindow ;
    private ListView listView ;
    private TextView hintTextView ;
    private Context context ;

    public VoiceRecordDialog(Context context, ListView parent){
        listView = parent ;
        this.context = context ;
        ResourceIDFinder.init(context);
        view =LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("voice_record_layout"), null);
        imageView = (ImageView) view.findViewById(ResourceIDFinder.getResIdID("voice_record_img"));
        hintTextView = (TextView) view.findViewById(ResourceIDFinder.getResIdID("voice_record_hint_textview"));
        // The size is 180 by 190 passed through DensityUtil.dip2px, so it follows screen density.
        popupWindow = new PopupWindow(view,DensityUtil.dip2px(context,180),DensityUtil.dip2px(context,190));
    }

    public void show(){
        if(!popupWindow.isShowing()){
            setHintTextUpToBottom();
            // Centred in the window that holds the list; the list supplies that window.
            popupWindow.showAtLocation(listView, Gravity.CENTER,0,0);
        }
    }

    public void setHintTextUpToBottom(){
        hintTextView.setText(context.getString(ResourceIDFinder.getResStringID("scroll_to_up_and_cancel")));
    }

    public void setHintTextBottomToUp(){
        hintTextView.setText(context.getString(ResourceIDFinder.getResStringID("release_and_cancel")));
    }

    /**
     * Replaces the hint with any text the caller supplies.
     */
    public void setLastTimeHint(String s){
        hintTextView.setText(s);
    }

    public boolean isShowing(){
        return  popupWindow.isShowing() ;
    }

    public void dismiss(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * res is a drawable resource ID.
     */
    public void setVoiceImageSource(int res){
        imageView.setImageResource(res);
    }

}
