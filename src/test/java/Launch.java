/*
 * Drives the SDK inside Robolectric the way an embedding app would. It starts a StandInServer,
 * saves a UserInfo that points at it and calls ZaldaRixInitializer.init. It then either runs
 * MessageService until status 800 arrives, or opens one Activity with extras taken from system
 * properties and waits until a list has items. The finally block stops the server on every path,
 * including the early return after the service run.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5sdk.model.UserInfo;
import com.kf5sdk.utils.SDKPreference;
import com.zaldarix.init.ZaldaRixInitializer;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.service.MessageService;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The start: does what an app that embeds the SDK does, against the stand-in server of stubs/.
 * Not a test (surefire's default includes skip it); run it alone:
 * mvn -q test -Dtest=Launch -Dstart=HelpCenterActivity [-Dextras=id=1,title=常见问题]
 * mvn -q test -Dtest=Launch -Dstart=MessageService
 * It prints the texts on screen and saves target/screen.png, or prints the statuses MessageService posts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Volatile because onStatus runs on whatever thread posts the event, while run polls the flag
     * from the test thread.
     */
    private volatile boolean online;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            UserInfo user = new UserInfo();
            user.setHelpAddress(server.helpAddress());
            user.setAppId(StandInServer.APP_ID);
            user.setEmail(StandInServer.DEMO_EMAIL);
            user.setSdkName("演示应用");
            SDKPreference.saveUserInfo(app, user);
            ZaldaRixInitializer.init(app);
            String start = System.getProperty("start", "HelpCenterActivity");
            if (start.equals("MessageService")) {
                // Registered before the service starts, since an ordinary EventBus post reaches
                // only the subscribers registered at that moment.
                EventBus.getDefault().register(this);
                Intent intent = new Intent(app, MessageService.class).putExtra("url", server.chatUrl());
                ServiceController<MessageService> service =
                        Robolectric.buildService(MessageService.class, intent).create().bind();
                run(() -> online);
                service.destroy();
                EventBus.getDefault().unregister(this);
                return;
            }
            // A name with no dot is taken as a simple class name, so HelpCenterActivity becomes
            // com.valvavia.kf5sdk.HelpCenterActivity; asSubclass throws if the class is not an
            // Activity.
            String name = start.contains(".") ? start : "com.valvavia.kf5sdk." + start;
            Class<? extends Activity> screen = Class.forName(name).asSubclass(Activity.class);
            Intent intent = new Intent(app, screen);
            // For -Dextras=id=1,title=常见问题 this puts String extras id "1" and title "常见问题". Each
            // entry splits at its first '=', and entries without one, such as the empty default,
            // are skipped.
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            View decor = activity.getWindow().getDecorView();
            run(() -> hasItems(decor));
            print(decor);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may already be dismissed, so it is printed only while it is
            // showing.
            if (dialog != null && dialog.isShowing()) {
                print(dialog.getWindow().getDecorView());
            }
            // Measured and laid out at exactly the bitmap's 480 by 800 so the drawing fills it.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    @Subscribe
    public void onStatus(SocketConnectMessage message) {
        System.out.println("status " + message.getStatus() + ": " + message.getObject());
        // OR-ed in, so once 800 arrives the flag stays true whatever status comes next.
        online |= message.getStatus() == 800;
    }

    /** Lets the main looper run until done says so, about five seconds at most. */
    private static void run(BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds, each advancing the looper 100 ms and sleeping 100 ms so background
        // threads can progress: about five seconds in all.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A final 300 ms lets work queued after the condition became true still run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Whether a list on screen shows items beyond its headers and footers. */
    private static boolean hasItems(View view) {
        // ListView counts headers and footers in getCount; with one header and no data, getCount
        // is 1 and fixed is 1, so the list does not count as having items.
        int fixed = view instanceof ListView list ? list.getHeaderViewsCount() + list.getFooterViewsCount() : 0;
        if (view instanceof AdapterView<?> list && list.getCount() > fixed) {
            return true;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasItems(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Prints every visible text, and each item of a list as its adapter shows it. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before the ViewGroup case, since an AdapterView is also a ViewGroup; getView
        // with a null convertView creates every item, including ones off screen.
        if (view instanceof AdapterView<?> list && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof TextView text && text.getText().length() > 0) {
            System.out.println(text.getText());
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
