/*
 * Holds the title bar settings for an order attribute screen: the title text, size, color and
 * visibility, plus the bar background. The defaults (22, white, visible) match the title in
 * LookFeedBackActivityUIConfig, and each setter stores its value without checks.
 */
package com.zaldarix.config;

import android.graphics.Color;

import java.io.Serializable;

public class OrderAttributeActivityUIConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private int tvTitleTextSize = 22;
    private int tvTitleTextColor = Color.WHITE;
    private boolean tvTitleVisible = true;
    /**
     * This is the same shared default as LookFeedBackActivityUIConfig's bar background.
     */
    private int titleBarBackground = ActivityUIConfigParamData.TITLEBAR_BG;
    /**
     * The title content is null until setTvTitleContent is called.
     */
    private String tvTitleContent;

    public String getTvTitleContent() {
        return tvTitleContent;
    }

    public void setTvTitleContent(String tvTitleContent) {
        this.tvTitleContent = tvTitleContent;
    }

    public int getTitleBarBackground() {
        return titleBarBackground;
    }

    public void setTitleBarBackground(int titleBarBackground) {
        this.titleBarBackground = titleBarBackground;
    }

    public int getTvTitleTextSize() {
        return tvTitleTextSize;
    }

    public void setTvTitleTextSize(int tvTitleTextSize) {
        this.tvTitleTextSize = tvTitleTextSize;
    }

    public int getTvTitleTextColor() {
        return tvTitleTextColor;
    }

    public void setTvTitleTextColor(int tvTitleTextColor) {
        this.tvTitleTextColor = tvTitleTextColor;
    }

    public boolean isTvTitleVisible() {
        return tvTitleVisible;
    }

    public void setTvTitleVisible(boolean tvTitleVisible) {
        this.tvTitleVisible = tvTitleVisible;
    }


}
