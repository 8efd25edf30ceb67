/*
 * Holds title and contact text settings for a title bar, with the visibility of each, and no title
 * text field. Defaults are sizes 22 and 20, white text, both texts visible, the shared background
 * constant, and a null contact text. It only stores and returns values, one getter and one setter
 * per field.
 */
package com.zaldarix.config;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Serializable title-bar settings for the help center forum screen. Setters store any value
 * unchecked.
 */
public class HelpCenterTypeChildActivityUIConfig implements Serializable {

    /**
     * Keeping this at 1 keeps streams from earlier builds loadable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Initializers run only on construction. A field absent from deserialized data stays 0, false
     * or null instead of these defaults.
     */
    private int tvTitleTextSize = 22;
    private int tvConnectUsTextSize = 20;
    /**
     * Both default to true, so both texts show unless a setter turns one off.
     */
    private boolean tvTitleVisible = true;
    private boolean tvConnectUsVisible = true;
    private int tvTitleTextColor = Color.WHITE;
    private int tvConnectUsTextColor = Color.WHITE;
    /**
     * The background value is inlined from a compile-time constant, so changing the constant
     * affects this class only after it is recompiled.
     */
    private int titleBarBackground = ActivityUIConfigParamData.TITLEBAR_BG;
    /**
     * The only text setting here; it is null until setTvConnectUsText runs.
     */
    private String tvConnectUsText;

    public String getTvConnectUsText() {
        return tvConnectUsText;
    }

    public void setTvConnectUsText(String tvConnectUsText) {
        this.tvConnectUsText = tvConnectUsText;
    }

    public int getTvTitleTextSize() {
        return tvTitleTextSize;
    }

    public void setTvTitleTextSize(int tvTitleTextSize) {
        this.tvTitleTextSize = tvTitleTextSize;
    }

    public int getTvConnectUsTextSize() {
        return tvConnectUsTextSize;
    }

    public void setTvConnectUsTextSize(int tvConnectUsTextSize) {
        this.tvConnectUsTextSize = tvConnectUsTextSize;
    }

    public boolean isTvTitleVisible() {
        return tvTitleVisible;
    }

    public void setTvTitleVisible(boolean tvTitleVisible) {
        this.tvTitleVisible = tvTitleVisible;
    }

    public boolean isTvConnectUsVisible() {
        return tvConnectUsVisible;
    }

    public void setTvConnectUsVisible(boolean tvConnectUsVisible) {
        this.tvConnectUsVisible = tvConnectUsVisible;
    }

    public int getTvTitleTextColor() {
        return tvTitleTextColor;
    }

    public void setTvTitleTextColor(int tvTitleTextColor) {
        this.tvTitleTextColor = tvTitleTextColor;
    }

    public int getTvConnectUsTextColor() {
        return tvConnectUsTextColor;
    }

    public void setTvConnectUsTextColor(int tvConnectUsTextColor) {
        this.tvConnectUsTextColor = tvConnectUsTextColor;
    }

    public int getTitleBarBackground() {
        return titleBarBackground;
    }

    public void setTitleBarBackground(int titleBarBackground) {
        this.titleBarBackground = titleBarBackground;
    }
}
