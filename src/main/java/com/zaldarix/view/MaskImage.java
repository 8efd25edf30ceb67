/*
 * An ImageView that clips any bitmap it is given to the outline of a chat bubble background,
 * chosen by the view's content description. The constructor picks one of two bubble drawables from
 * that description and throws IllegalArgumentException if neither matches. setImageBitmap sizes
 * the bitmap by its width, paints it through the bubble with SRC_IN, and resizes the view to
 * match. A touch dims the view while it is pressed.
 */
package com.zaldarix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.Utils;

/**
 * 给定的图片蒙层
 */
@SuppressLint("NewApi")
public class MaskImage extends ImageView {
    Drawable drawable;
    int mMaskSource = 0;
    RuntimeException mException;
    Bitmap bitmap;

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        ResourceIDFinder.init(context);

        // The content description must be set in the layout. It selects the bubble used for a
        // right-side or a left-side message.
        String description = getContentDescription().toString();
        if (TextUtils.equals("右图", description)) {
            mMaskSource = ResourceIDFinder.getResDrawableID("message_to_text_bg_normal");
        } else if (TextUtils.equals("左图", description)) {
            mMaskSource = ResourceIDFinder.getResDrawableID("message_from_text_bg_nomal");
        }
        // Zero means the description matched neither case.
        if (mMaskSource == 0) {
            mException = new IllegalArgumentException("The content attribute is required and must refer to a valid image.");
        }
        if (mException != null) {
            throw mException;
        }
    }

    @Override
    public void setImageBitmap(Bitmap source) {
        if (source != null) {
            Bitmap target = null;
            int displayWidth = Utils.getDisplayWidth(getContext());

            int width = source.getWidth();

            int realWidth;
            int realHeight;

            // With a display 1080 wide, a source 600 wide becomes a 540 by 540 square. A 150 by
            // 120 source becomes 450 by 360. A source 80 wide is scaled four times. A source 300
            // wide keeps its size.
            if (width > displayWidth / 2) {
                realWidth = displayWidth / 2;
                realHeight = displayWidth / 2; // 图片高度用宽度来设置

            } else if (100 < width && width <= 200) {
                realWidth = (source.getWidth() * 3);
                realHeight = (source.getHeight() * 3);
            } else if (width <= 100) {
                realWidth = (source.getWidth() * 4);
                realHeight = (source.getHeight() * 4);
            } else {
                realWidth = source.getWidth();
                realHeight = source.getHeight();
            }

            // The bubble is drawn first, so its painted area becomes the mask.
            drawable = getResources().getDrawable(mMaskSource);
            target = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            drawable.setBounds(0, 0, realWidth, realHeight);
            drawable.draw(canvas);
            Paint paint = new Paint();
            // SRC_IN keeps the scaled source only where the bubble has been painted, so the
            // picture takes the bubble's outline.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setAntiAlias(true);
            canvas.drawBitmap(Utils.zoomBitmap(source, realWidth, realHeight), 0, 0, paint);

            // The view is resized to the masked bitmap so the result is shown at exactly that
            // size.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = realWidth;
            params.height = realHeight;
            setLayoutParams(params);

            source = target;
        }
        // A null bitmap goes to the superclass unchanged.
        super.setImageBitmap(source);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Alpha 0.8 gives press feedback while the finger is down or moving, and up or cancel
        // restores full opacity. The event still goes to the superclass, whose result is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.8f);
                break;
            case MotionEvent.ACTION_MOVE:
                setAlpha(0.8f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;

        }
        return super.onTouchEvent(event);

    }

}
