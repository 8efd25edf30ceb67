/*
 * Holds the display settings for a feedback screen's title bar: the text, size, color and
 * visibility of a title and of a contact line, plus the bar's background. Each field starts with a
 * default, and each setter overwrites it without checks. Callers change only what they need.
 * Because the class is Serializable, an instance can be written out and read back as a single
 * object.
 */
package com.zaldarix.config;

import android.graphics.Color;

import java.io.Serializable;

public class LookFeedBackActivityUIConfig implements Serializable{

    /**
     * The version number is fixed at 1L, so previously serialized copies stay readable only while
     * it is unchanged and the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int tvTitleTextSize = 22;
    private int tvConnectUsTextSize = 20;
    private boolean tvTitleVisible = true;
    private boolean tvConnectUsVisible = true;
    private int tvTitleTextColor = Color.WHITE;
    private int tvConnectUsTextColor = Color.WHITE;
    /**
     * The default comes from the same constant that OrderAttributeActivityUIConfig uses, so
     * changing that constant changes both bars' defaults.
     */
    private int titlleBarBackground = ActivityUIConfigParamData.TITLEBAR_BG;
    /**
     * Neither text field has an initializer, so getTvTitleText and getTvConnectUsText return null
     * until their setters run.
     */
    private String tvTitleText;
    private String tvConnectUsText;

    public String getTvTitleText() {
        return tvTitleText;
    }

    public void setTvTitleText(String tvTitleText) {
        this.tvTitleText = tvTitleText;
    }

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


    /**
     * These accessors for titlleBarBackground spell BackGround with a capital G, so callers must
     * use these exact method names.
     */
    public int getTitlleBarBackGround() {
        return titlleBarBackground;
    }

    public void setTitlleBarBackGround(int titlleBarBackGround) {
        this.titlleBarBackground = titlleBarBackGround;
    }
}
