/*
 * Builds a multipart/form-data body by hand over one HttpURLConnection and returns the whole
 * reply. Every text field goes first and every file after it, whatever order the two maps hold.
 * Each part opens with the same random boundary, and the body ends with that boundary followed by
 * two dashes. The reply is read to the end whether the status is a success or an error, then
 * decoded as UTF-8.
 */
package com.kf5sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Sends files and text fields in one multipart/form-data POST and returns the answer's body.
 */
public class HttpUpload {

    /**
     * Both maps are iterated, so neither may be null. With two empty maps the body holds only the
     * closing boundary. For params {"a":"1"} and boundary B, the first part is --B, CRLF, the
     * Content-Disposition line, a blank line, then 1 and a CRLF.
     */
    public static String post(String url, Map<String, File> files, Map<String, String> params) throws IOException {
        // A random UUID makes it unlikely that the boundary appears inside any field value or file
        // bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // setDoOutput(true) must come before this call, or the connection will not hand out an
        // output stream for the body.
        OutputStream out = conn.getOutputStream();
        // 文本参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        // 文件，表单名为map的key
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> entry : files.entrySet()) {
            // The field name comes from the map key and the filename from File.getName(). The part
            // is always labelled application/octet-stream, whatever the file holds.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + entry.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(entry.getValue());
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // This CRLF ends the raw file bytes, so the next boundary starts on a line of its own.
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        // The body must be fully written and closed before getResponseCode, which waits for the
        // server's status.
        out.close();
        // An error status still has a body, which holds the server's message.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int len;
        // The same 8 KB buffer used for the upload is reused here to copy the reply into memory.
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        in.close();
        conn.disconnect();
        return body.toString("UTF-8");
    }
}
