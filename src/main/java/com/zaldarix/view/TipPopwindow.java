/*
 * A small popup with two text items, shown below an anchor view. Clicking an item reports index 1
 * or 2 to the listener and then closes the popup. The layout and animation style are found by name
 * through ResourceIDFinder. The popup is focusable and outside-touchable, so it can be closed
 * without choosing an item.
 */
package com.zaldarix.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kf5sdk.utils.ResourceIDFinder;

public class TipPopwindow implements View.OnClickListener{

    private PopupWindow popupWindow ;
    private View view ;


    private TextView textView1 ;
    private TextView textView2 ;

    private View locationView ;

    /**
     * May be null, in which case a click only closes the popup.
     */
    private onPopwindowClickListener clickListener ;

    public interface onPopwindowClickListener{
        void clickIndex(int index);
    }

    public TipPopwindow(Context context, View parent, onPopwindowClickListener listener){
        locationView = parent ;
        clickListener = listener ;
        ResourceIDFinder.init(context);
        popupWindow = new PopupWindow();
        ResourceIDFinder.init(context);
        view = (LayoutInflater.from(context)).inflate(ResourceIDFinder.getResLayoutID("chat_popwindow"), null,false);
        textView1 = (TextView) view.findViewById(ResourceIDFinder.getResIdID("textview1"));
        textView2 = (TextView) view.findViewById(ResourceIDFinder.getResIdID("textview2"));
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        // Fixed 400 px width, with WRAP_CONTENT height.
        popupWindow.setWidth(400);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This is set together with outside touchable so that a touch outside the popup can close
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupWindow.dismiss();
            }

        });
        popupWindow.setAnimationStyle(ResourceIDFinder.getResStyleID("mypopwindow_anim_style"));
        popupWindow.setContentView(view);
    }

    public void show(){

        // Does nothing if the popup is already showing. The x offset puts the popup's right edge 5
        // px left of the anchor's right edge. With the 400 px width and an anchor 100 px wide, the
        // offset is -(400 - 100 + 5) = -305. The popup sits 5 px below the anchor.
        if(!popupWindow.isShowing()) {
            /***
             * 上下位置
             */

            popupWindow.showAsDropDown(locationView, -(popupWindow.getWidth() - locationView.getWidth() + 5), 5);
        }

    }

    public void dismiss(){
        // Only dismisses when the popup is showing.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by reference to the two text views. The popup is dismissed after any
        // click, even with no listener.
        if(v == textView1){
            /***
             *  点击内容页的某一个按钮
             */
            if(clickListener != null){
                clickListener.clickIndex(1);
            }
        }else if(v == textView2){
            if(clickListener != null){
                clickListener.clickIndex(2);
            }
        }
        dismiss();
    }


}
