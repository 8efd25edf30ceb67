/*
 * Downloads one file over HTTP on a background thread and writes it beneath the recorder save
 * folder. doInBackground takes the URL and the file name, checks network availability, and streams
 * the response body to disk in 1024-byte chunks. It returns "success" on completion, "error" when
 * the network is unavailable, or null for every other outcome.
 */
package com.zaldarix.internet;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldarix.model.FilePath;
import com.kf5sdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @hide
 */
public class FileDownLoadTask extends AsyncTask<String, Void, String> {

      /**
       * Held weakly so a pending task does not keep the caller's context alive; get() may return
       * null once that context is collected.
       */
      private WeakReference<Context> mReference;

      public FileDownLoadTask(Context context) {
            mReference = new WeakReference<>(context);
      }

      @Override
      protected String doInBackground(String... params) {
            if (!Utils.isNetworkUable(mReference.get())) return "error";
            InputStream is = null;
            FileOutputStream outputStream = null;
            try {
                  URL url = new URL(params[0]);
                  HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                  // The connect timeout is 10 000 ms. Only an HTTP 200 response is written; any
                  // other code falls through to return null.
                  connection.setConnectTimeout(10000);
                  if (connection.getResponseCode() == 200) {
                        is = connection.getInputStream();
                        File file = new File(FilePath.SAVE_RECORDER + params[1]);
                        // params[1] may contain separators or .. segments, so the resolved file is
                        // tested to stay inside the save folder before anything is created.
                        if (!isInsideSaveFolder(file)) {
                              return null;
                        }
                        if (!file.exists()) {
                              file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                        outputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                              outputStream.write(buf, 0, len);
                        }
                        if (is != null) {
                              is.close();
                        }
                        outputStream.flush();
                        outputStream.close();
                        return "success";
                  }
            } catch (Exception e) {
                  e.printStackTrace();
            } finally {
                  // Runs on every exit, including the returns inside try, so both streams are
                  // closed even after an exception.
                  try {
                        if (is != null) is.close();
                        if (outputStream != null) outputStream.close();
                  } catch (IOException e) {
                        e.printStackTrace();
                  }
            }
            return null;
      }

      /**
       * Resolves the base folder from SAVE_RECORDER. A path ending in a separator is taken as the
       * folder itself; otherwise the last segment is treated as a file-name prefix and the parent
       * folder is used. For a/b/ the base is a/b; for a/b it is a.
       */
      private static boolean isInsideSaveFolder(File file) throws IOException {
            String root = FilePath.SAVE_RECORDER;
            File base = root.isEmpty() || root.endsWith("/") || root.endsWith(File.separator)
                        ? new File(root).getAbsoluteFile()
                        : new File(root).getAbsoluteFile().getParentFile();
            if (base == null) return false;
            String basePath = base.getCanonicalPath();
            // The trailing separator makes a sibling such as a/bc fail the prefix test against
            // a/b.
            if (!basePath.endsWith(File.separator)) {
                  basePath = basePath + File.separator;
            }
            // Canonical paths resolve .. segments and symbolic links, so a name like ../x ends up
            // outside the base and yields false.
            return file.getCanonicalPath().startsWith(basePath);
      }

}
