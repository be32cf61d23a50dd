package com.melnotra.feiyi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/**
 * Base of the app's tests: one stub API server for the whole run, started before the app's
 * DataInterface reads the feiyi.server setting, and a wait that runs the main looper while
 * xUtils answers on its own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubApiServer.start(0);
            System.setProperty("feiyi.server", server.root());
        }
    }

    /**
     * Screens of an earlier test stay subscribed to the process-wide EventBus; each test starts
     * with a new one, so their sticky events and subscribers do not reach the next test.
     */
    @After
    public void newEventBus() throws ReflectiveOperationException {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A user's tap: xUtils drops an @Event click that comes within 300 ms of the one before. */
    public static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in the way LoginActivity does once its checks pass: POST login through the app's
     * request code, then QXApplication.saveLoginResult (token, user, "app.qx.login").
     */
    public static void login(String account, String password) {
        Map<String, String> keys = new HashMap<>();
        keys.put(AppHttpKey.LOGIN_NAME, account);
        keys.put(AppHttpKey.PASS_WORD, password);
        AppHtlmUtils.Post(QXApplication.getContext(), "login", keys,
                (ok, response) -> QXApplication.getInstance().saveLoginResult(response));
        waitFor(LoginUserInfo::checkUserLogin);
    }
}
