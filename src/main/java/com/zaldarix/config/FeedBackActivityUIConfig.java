/*
 * Holds title and commit text settings for a title bar, with sizes 22 and 20, white text, the
 * shared background constant, and null texts. It only stores and returns values, one getter and
 * one setter per field, and carries no logic of its own.
 */
package com.zaldarix.config;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Serializable title-bar settings for the new ticket screen. Setters store any value
 * unchecked.
 */
public class FeedBackActivityUIConfig implements Serializable {

    /**
     * A fixed id keeps streams written before a field change readable by later builds, as long as
     * the value stays 1.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The initializers run only on construction. An instance deserialized from data lacking a
     * newer field gets 0, false or null for that field, not these defaults.
     */
    private int tvTitleTextSize = 22;
    private int tvCommitTextSize = 20;
    private int tvTitleTextColor = Color.WHITE;
    private int tvCommitTextColor = Color.WHITE;
    /**
     * TITLEBAR_BG is a compile-time constant copied into this class, so a change to it takes
     * effect here only after this class is recompiled.
     */
    private int titleBarBackground = ActivityUIConfigParamData.TITLEBAR_BG;
    /**
     * Both texts stay null until set, so a reader must treat null as no custom text.
     */
    private String tvTitleContent;
    private String tvCommitContent;

    public String getTvTitleContent() {
        return tvTitleContent;
    }

    public void setTvTitleContent(String tvTitleContent) {
        this.tvTitleContent = tvTitleContent;
    }

    public String getTvCommitContent() {
        return tvCommitContent;
    }

    public void setTvCommitContent(String tvCommitContent) {
        this.tvCommitContent = tvCommitContent;
    }

    public int getTvTitleTextSize() {
        return tvTitleTextSize;
    }

    public void setTvTitleTextSize(int tvTitleTextSize) {
        this.tvTitleTextSize = tvTitleTextSize;
    }

    public int getTvCommitTextSize() {
        return tvCommitTextSize;
    }

    public void setTvCommitTextSize(int tvCommitTextSize) {
        this.tvCommitTextSize = tvCommitTextSize;
    }

    public int getTvTitleTextColor() {
        return tvTitleTextColor;
    }

    public void setTvTitleTextColor(int tvTitleTextColor) {
        this.tvTitleTextColor = tvTitleTextColor;
    }

    public int getTvCommitTextColor() {
        return tvCommitTextColor;
    }

    public void setTvCommitTextColor(int tvCommitTextColor) {
        this.tvCommitTextColor = tvCommitTextColor;
    }

    public int getTitleBarBackground() {
        return titleBarBackground;
    }

    public void setTitleBarBackground(int titleBarBackground) {
        this.titleBarBackground = titleBarBackground;
    }
}
