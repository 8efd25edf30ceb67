/*
 * Starts background downloads of images and voice recordings through a single enum instance. Each
 * call creates and runs a new task, passing the path and the file name as its two parameters.
 */
package com.zaldarix.internet;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaldarix.api.FileDownLoadCallBack;
import com.zaldarix.model.FilePath;

public enum  DownLoadAPI {
      INSTANCE;

      /**
       * 下载图片
       *
       * @param context 上下文
       * @param path 文件地址
       */
      public void startImageDownLoad(final Context context, String path, String fileName) {
            // For images, a toast naming the images folder appears only when the task reports
            // exactly "success"; any other result, including null, shows nothing.
            BitmapAsyncTask bitmapAsyncTask = new BitmapAsyncTask(context, new FileDownLoadCallBack() {
                  @Override
                  public void onResult(String result) {
                        if (TextUtils.equals("success", result)) {
                              Toast.makeText(context, "文件保存在:\n" + FilePath.IMAGES_PATH, Toast.LENGTH_LONG).show();
                        }
                  }
            });
            bitmapAsyncTask.execute(path, fileName);
      }

      /**
       * 下载录音
       *
       * @param context 上下文
       * @param path 文件地址
       */
      public void startVoiceDownLoad(final Context context, String path, String fileName) {

            // FileDownLoadTask reads params[0] as the URL and params[1] as the file name under the
            // recorder folder; its result is not checked here.
            FileDownLoadTask fileDownLoadTask = new FileDownLoadTask(context);
            fileDownLoadTask.execute(path, fileName);
      }

}
