package com.zaldarix.config;

/**
 * Default values shared by the UI configs.
 */
public class ActivityUIConfigParamData {

    /**
     * 标题栏背景色（ARGB）
     */
    public static final int TITLEBAR_BG = 0xFF1565C0;
}
