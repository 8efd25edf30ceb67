/*
 * Derives image and recording directories under a fixed external-storage folder, computed once at
 * class load; both paths end in a slash.
 */
package com.zaldarix.model;

import android.os.Environment;

public class FilePath {

	private static final String SAVE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Kf5_Chat";//保存文件父路径

	public static final String IMAGES_PATH = SAVE + "/Images/"; //保存图片路径

	public static final String SAVE_RECORDER = SAVE + "/recorder/"; //保存录音路径
	
}
