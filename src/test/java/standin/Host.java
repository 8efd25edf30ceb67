package standin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.kf5sdk.model.UserInfo;
import com.kf5sdk.utils.SDKPreference;
import com.zaldarix.init.ZaldaRixInitializer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The embedding app's part in tests: one stand-in server for the whole run, the demo user saved
 * with its help address, and the main looper run while the SDK's requests come back.
 */
public final class Host {
    private static StandInServer server;

    private Host() {
    }

    /**
     * Started once, on first use, and never stopped here, so one server serves the whole run. It
     * is synchronized so concurrent first calls start only one server.
     */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        return server;
    }

    /** Saves the user as the host app does, for the given email, and initializes the SDK. */
    public static StandInServer login(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        // The SDK's HTTPS requests go to this address of the shared server.
        user.setHelpAddress(server().helpAddress());
        user.setAppId(StandInServer.APP_ID);
        user.setEmail(email);
        user.setSdkName("演示应用");
        SDKPreference.saveUserInfo(app, user);
        ZaldaRixInitializer.init(app);
        return server;
    }

    public static StandInServer login() throws Exception {
        return login(StandInServer.DEMO_EMAIL);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of a 50 ms idle plus a 50 ms sleep. Each round runs the main-looper
        // work due in the next 50 ms before checking again.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
