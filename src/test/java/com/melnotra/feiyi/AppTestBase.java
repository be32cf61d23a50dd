package com.melnotra.feiyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.view.activity.MainActivity;
import com.melnotra.feiyi.ui.view.activity.SplashActivity;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/**
 * Base of the app's tests: one stub API server for the whole run, started before the app's
 * DataInterface reads the feiyi.server setting, and a wait that runs the main looper while
 * xUtils answers on its own threads; then the helpers that several test classes share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so every test class in the JVM shares the first server and its port.
     */
    protected static StubApiServer server;

    /** The screens the running test started (start, startNext), destroyed after it. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // Started only once: later @BeforeClass calls keep it. Port 0 takes a free port. The
        // property is set before the app reads feiyi.server.
        if (server == null) {
            server = StubApiServer.start(0);
            System.setProperty("feiyi.server", server.root());
        }
    }

    /**
     * Destroys the screens the test started, so none stays subscribed to EventBus. Screens of an
     * earlier test would otherwise stay subscribed to the process-wide EventBus: each test starts
     * with a new one, so their sticky events and subscribers do not reach the next test.
     */
    @After
    public void closeScreensAndNewEventBus() throws ReflectiveOperationException {
        // The list is copied and cleared first, so a destroy that throws still leaves nothing for
        // the next test.
        List<ActivityController<?>> screens = new ArrayList<>(opened);
        opened.clear();
        try {
            // setup() left the screen resumed, so it is pause, stop, destroy in lifecycle order.
            for (ActivityController<?> c : screens) c.pause().stop().destroy();
        } finally {
            // This clears EventBus's static default instance, so the next getDefault() builds a
            // new bus. It is in finally, so it runs even when a destroy throws.
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts a screen (created, started, resumed, shown) with the intent; destroyed after the test. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Starts a screen as if from the launcher's default intent. */
    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    /** Starts the screen that from asked for last, with the intent it gave. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        // from must have started a screen. Otherwise the intent is null and this fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            // A started class that is not on the test classpath fails the test.
            throw new AssertionError(e);
        }
    }

    /** The first launch as a user makes it: SplashActivity, its agreement accepted, the MainActivity it opens. */
    public static MainActivity launch() {
        Activity splash = start(SplashActivity.class);
        // The agreement dialog must be the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.mAgreeTextView).performClick();
        return startNext(splash);
    }

    /** Starts MainActivity and taps tab i of its bar (0 home, 1 photo, 2 special, 3 visit, 4 play); the tab's view. */
    public static View openTab(int i) {
        MainActivity main = start(MainActivity.class);
        // Tab 0 is shown at start, so its fragment is the only one.
        if (i == 0) {
            return main.getSupportFragmentManager().getFragments().get(0).getView();
        }
        ((RadioGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(i).performClick();
        // Other tabs are added beside the home fragment, so this waits for the second fragment.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
        return main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    /** A user's tap: xUtils drops an @Event click that comes within 300 ms of the one before. */
    public static void tap(View view) {
        try {
            // 310 ms clears xUtils' 300 ms window even if the previous tap came just before.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Presses a dialog's button and runs what it posts. */
    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Running the looper delivers what the click posted, such as the dismissal and handler
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the screen's field id. */
    public static void enter(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall time, not looper time, because the server and xUtils answer on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is run before each check, so callbacks posted from other threads are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // A short sleep lets the network threads progress without a busy spin.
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
        // If the login is refused, this fails after ten seconds.
        waitFor(LoginUserInfo::checkUserLogin);
    }

    /** The server's answer to a GET through the app's request code (with the logged-in user's token). */
    public static String appGet(String path, Map<String, String> keys) {
        // An array gives the lambda a writable slot. String.valueOf turns a null response into
        // "null", so the wait ends even then.
        String[] answer = {null};
        AppHtlmUtils.Get(QXApplication.getContext(), path, keys, (ok, response) -> answer[0] = String.valueOf(response));
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The body of a plain GET of url (the stub server's API or pages), read outside the app. */
    public static String serverGet(String url) {
        // The app's request code is bypassed. An error status makes openStream throw, which fails
        // the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Items of a list (-1 while it is missing or has no adapter yet). */
    public static int count(RecyclerView list) {
        // -1 tells "not ready" apart from an empty list (0).
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Items of the list id under root (-1 while it is missing or has no adapter yet). */
    public static int count(View root, int id) {
        return count((RecyclerView) root.findViewById(id));
    }

    /**
     * Lays the list out 1080 px wide and as tall as its rows (at most 8000 px), scrolled to item i:
     * a RecyclerView makes its rows only once it is laid out.
     */
    public static RecyclerView layOut(RecyclerView list, int i) {
        // Scrolling before measuring makes the layout start at item i.
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        // The height is the measured one, so it is at most 8000 px.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** Taps item i of the list. */
    public static void tapItem(RecyclerView list, int i) {
        layOut(list, i).findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Taps item i of the list and starts the screen it asks for. */
    public static <T extends Activity> T openItem(RecyclerView list, int i) {
        tapItem(list, i);
        return startNext((Activity) list.getContext());
    }

    /** The title text a row of the list shows. */
    public static String rowTitle(RecyclerView list, int i) {
        View row = layOut(list, i).findViewHolderForAdapterPosition(i).itemView;
        // The ids are tried in this order, and the first present in the row wins.
        for (int id : new int[]{R.id.item_title, R.id.item_activity_title, R.id.item_news_title, R.id.item_museum_title, R.id.mTitleTextView}) {
            TextView title = row.findViewById(id);
            if (title != null) return title.getText().toString();
        }
        return null;
    }

    /**
     * A finger drag of dy px on a refresh layout: up (dy < 0) loads more, down refreshes. Its list
     * is laid out first as tall as its rows, so it has nothing left to scroll.
     */
    public static void drag(ViewGroup refresh, float dy) {
        // Laid out as tall as its rows, the list cannot scroll, so the drag reaches the refresh
        // layout.
        layOut(find(refresh, RecyclerView.class), 0);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, then four moves of a quarter of dy, then up at 400 + dy. For dy -400 that
        // is y 300, 200, 100, 0 and up at 0.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int k = 1; k <= 4; k++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 100, 400 + dy * k / 4, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** Shows page i of a Banner (its ViewPager child) and taps the page on screen. */
    public static void tapBanner(View banner, int i) {
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        pages.setCurrentItem(i, false);
        // Running the looper once lets the pager lay out the new page.
        waitFor(() -> true);
        for (int c = 0; c < pages.getChildCount(); c++) {
            // Only the child whose left edge equals the scroll offset is on screen. For example,
            // page 2 of a 1080 px pager sits at scrollX 2160.
            if (pages.getChildAt(c).getLeft() == pages.getScrollX()) pages.getChildAt(c).performClick();
        }
    }

    /** The first view of the type under root. */
    public static <T extends View> T find(ViewGroup root, Class<T> type) {
        // Depth-first, with children in index order. root itself is never checked.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof ViewGroup) {
                T t = find((ViewGroup) v, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The text the TextView id under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text the TextView id of the screen shows. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The texts of the shown TextViews under view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown also checks ancestors, so hidden views and everything under them are skipped.
        if (!view.isShown()) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Whether a shown TextView under root shows the text. */
    public static boolean shows(View root, String text) {
        // The whole text must match, not a substring.
        return texts(root).contains(text);
    }

    /**
     * The page a screen's share handed over: picks the first platform of the open share board
     * (ShareOtherUtilsTest tests the board itself) and returns the web card shared.
     */
    public static UMWeb sharedPage() {
        // Taps item 0 of the latest alert dialog, so the share board must be the last dialog
        // shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return (UMWeb) ShareAction.getLastShare().getMedia();
    }

    /** The URL the screen's web_view loaded last. */
    public static String loadedUrl(Activity web) {
        // String.valueOf gives "null" when nothing was loaded.
        return String.valueOf(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
