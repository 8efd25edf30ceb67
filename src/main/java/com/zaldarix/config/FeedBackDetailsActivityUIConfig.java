/*
 * Holds title and attribute text settings for a title bar, including whether the title shows.
 * Defaults are sizes 22 and 20, white text, the title visible, the shared background constant, and
 * null texts. It only stores and returns values through one getter and one setter per field.
 */
package com.zaldarix.config;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Serializable title-bar settings for the ticket details screen. Setters store any value
 * unchecked.
 */
public class FeedBackDetailsActivityUIConfig implements Serializable {

    /**
     * Keeping this at 1 lets instances serialized by earlier builds still load after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These initializers apply only when the constructor runs. Deserializing older data that lacks
     * a field leaves it at the Java default, such as 0 or false.
     */
    private int tvTitleTextSize = 22;
    private int tvAttrTextSize = 20;
    /**
     * Defaults to true, so the title shows unless it is switched off.
     */
    private boolean tvTitleVisible = true;
    private int tvTitleTextColor = Color.WHITE;
    private int tvAttrTextColor = Color.WHITE;
    /**
     * The int value of the constant is copied into this class at compile time, so changing it
     * later needs a rebuild here.
     */
    private int titleBarBackground = ActivityUIConfigParamData.TITLEBAR_BG;
    /**
     * Both strings are null until a setter runs.
     */
    private String tvTitleContent;
    private String tvAttrContent;

    public String getTvTitleContent() {
        return tvTitleContent;
    }

    public void setTvTitleContent(String tvTitleContent) {
        this.tvTitleContent = tvTitleContent;
    }

    public String getTvAttrContent() {
        return tvAttrContent;
    }

    public void setTvAttrContent(String tvAttrContent) {
        this.tvAttrContent = tvAttrContent;
    }

    public int getTvTitleTextSize() {
        return tvTitleTextSize;
    }

    public void setTvTitleTextSize(int tvTitleTextSize) {
        this.tvTitleTextSize = tvTitleTextSize;
    }

    public int getTvAttrTextSize() {
        return tvAttrTextSize;
    }

    public void setTvAttrTextSize(int tvAttrTextSize) {
        this.tvAttrTextSize = tvAttrTextSize;
    }

    public boolean isTvTitleVisible() {
        return tvTitleVisible;
    }

    public void setTvTitleVisible(boolean tvTitleVisible) {
        this.tvTitleVisible = tvTitleVisible;
    }

    public int getTvTitleTextColor() {
        return tvTitleTextColor;
    }

    public void setTvTitleTextColor(int tvTitleTextColor) {
        this.tvTitleTextColor = tvTitleTextColor;
    }

    public int getTvAttrTextColor() {
        return tvAttrTextColor;
    }

    public void setTvAttrTextColor(int tvAttrTextColor) {
        this.tvAttrTextColor = tvAttrTextColor;
    }

    public int getTitleBarBackground() {
        return titleBarBackground;
    }

    public void setTitleBarBackground(int titleBarBackground) {
        this.titleBarBackground = titleBarBackground;
    }
}
