/*
 * Tests FileDownLoadTask, which saves a URL's bytes into FilePath.SAVE_RECORDER under a given name
 * and answers "success", "error" or null. Files are first posted through HttpUpload so that each
 * download has a real URL. upload is public because ImageActivityTest reuses it.
 */
package com.zaldarix.internet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.kf5sdk.internet.NewSDKInterface;
import com.kf5sdk.utils.HttpUpload;
import com.zaldarix.model.FilePath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownLoadTaskTest {

    /** Uploads the file to the stand-in as the demo user and answers its content_url. */
    public static String upload(File file) throws Exception {
        // Host.login runs before the upload URL is built from the context, so that call sees a
        // logged-in user.
        Host.login();
        Context ctx = RuntimeEnvironment.getApplication();
        String answer = HttpUpload.post(NewSDKInterface.uploadAttachment(ctx), Map.of("file", file),
                Map.of("appid", StandInServer.APP_ID, "email", StandInServer.DEMO_EMAIL));
        // The answer's content_url sits in the first element of its datas array.
        return new JSONObject(answer).getJSONArray("datas").getJSONObject(0).getString("content_url");
    }

    private static String download(String url, String name) throws Exception {
        // get with a 10-second limit blocks until the task ends; a task that hangs fails with a
        // timeout instead of stalling the run.
        return new FileDownLoadTask(RuntimeEnvironment.getApplication()).execute(url, name).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void savesTheFileIntoTheRecorderFolder() throws Exception {
        byte[] bytes = "一段录音".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("voice", ".amr");
        Files.write(file.toPath(), bytes);
        assertEquals("success", download(upload(file), "voice.amr"));
        // The saved file must hold exactly the uploaded bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(FilePath.SAVE_RECORDER + "voice.amr").toPath()));
    }

    @Test
    public void answersErrorOfflineAndRefusesANameOutsideTheFolder() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        String url = upload(file);
        // The folder is created first, so refusing the next name cannot be put down to a missing
        // folder.
        new File(FilePath.SAVE_RECORDER).mkdirs();
        // A name that climbs out with "../" answers null and writes nothing beside the folder.
        assertNull(download(url, "../escape.amr"));
        assertFalse(new File(FilePath.SAVE_RECORDER + "../escape.amr").exists());
        Application app = RuntimeEnvironment.getApplication();
        // With no active network info the device reads as offline; the task then answers "error"
        // and leaves no file.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("error", download(url, "offline.amr"));
        assertFalse(new File(FilePath.SAVE_RECORDER + "offline.amr").exists());
    }
}
