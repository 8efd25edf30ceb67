package com.valvavia.kf5sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.kf5sdk.internet.HttpRequest;
import com.kf5sdk.internet.HttpRequestCallBack;
import com.kf5sdk.model.UserInfo;
import com.kf5sdk.utils.SDKPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

/** Test helper: the stand-in's ticket routes through the SDK's HttpRequest, and picture files. */
final class Tickets {
    /**
     * Hands one SDK request its context, queue and callback, so call() owns and stops the queue.
     */
    interface Call {
        void send(Context context, RequestQueue queue, HttpRequestCallBack callBack);
    }

    private Tickets() {
    }

    /** Sends one request for the saved user and returns its answer. */
    static JSONObject call(Call call) throws Exception {
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        // One-element array so the anonymous callback can set the answer.
        String[] answer = new String[1];
        call.send(RuntimeEnvironment.getApplication(), queue, new HttpRequestCallBack() {
            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onFailure(String result) {
                // Any failure becomes {"failure":1} so callers still get JSON; create() then
                // throws on the missing "request".
                answer[0] = "{\"failure\":1}";
            }
        });
        Host.await(() -> answer[0] != null);
        // Stopped once answered, so its network threads don't stay counted in dispatchers().
        queue.stop();
        return new JSONObject(answer[0]);
    }

    /** Creates a ticket with the text as title and content; returns its id. */
    static String create(String text) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("title", text);
        params.put("content", text);
        return call((c, q, cb) -> HttpRequest.getInstance().sendCreateTicketRequest(c, params, q, cb))
                .getJSONObject("request").getString("id");
    }

    /** Points the saved user at a port where nothing listens, so each request fails. */
    static void unreachable() {
        UserInfo user = SDKPreference.getUserInfo(RuntimeEnvironment.getApplication());
        // Nothing listens on port 1, so every request fails fast instead of waiting.
        user.setHelpAddress("localhost:1");
        SDKPreference.saveUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    /** The request queues' network threads alive now. */
    static int dispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counts only Volley's NetworkDispatcher threads; other threads of a queue are not
            // included.
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    /** Writes a real PNG of side x side noisy pixels into the file, as a camera or gallery leaves it. */
    static File picture(File file, int side) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Seeded with the side, so the same size always gives the same pixels and the same file.
        Random random = new Random(side);
        for (int i = 0; i < side * side; i++) {
            // Random red and green keep the PNG from compressing to almost nothing.
            bitmap.setPixel(i % side, i / side, Color.rgb(random.nextInt(256), random.nextInt(256), 90));
        }
        // Parent folders are created first, because Files.write does not create them.
        file.getParentFile().mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }
}
