/*
 * Exercises the splash screen with and without the stored agreement flag. On first launch the
 * agreement dialog appears. Refusing finishes splash without opening another screen, while
 * agreeing stores the flag and starts MainActivity. The second test then starts home so it fetches
 * the app info, which must switch grey mode on and cache the QR-code URL. Splash is then
 * relaunched and must skip the dialog and move on after a delay between 1.9 and 2.1 seconds.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.dialogs.AgreementDialog;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** First launch asks for the agreement; agreeing is remembered and opens home, which reads the app info and starts push. */
public class SplashActivityTest extends AppTestBase {

    /**
     * Reads the agreement flag with false as the default, so an unset flag counts as not agreed.
     */
    private boolean agreed() {
        return SPAppUtil.getAppCache().getSPBoolean(QXApplication.getContext(), SPUtil.AGREEMENT_SPLASH_HAVE_AGREE_BOOLEAN, false);
    }

    @Test
    public void firstLaunchShowsAgreementAndRefusalFinishesSplash() {
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.mNotAgreeTextView).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(agreed());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreeingOpensHomeAndLaterLaunchesGoStraightThereAfterTwoSeconds() {
        // Grey mode is switched on at the server for this test only and switched back off in
        // finally, so other tests get the normal index.
        server.grayMode(true);
        try {
            SplashActivity splash = start(SplashActivity.class);
            // The first launch has no layer; the relaunch, after grey mode has been cached,
            // expects a hardware layer.
            assertEquals(View.LAYER_TYPE_NONE, splash.getWindow().getDecorView().getLayerType());
            ShadowDialog.getLatestDialog().findViewById(R.id.mAgreeTextView).performClick();
            assertTrue(agreed());
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // home reads the app info once (share QR code, grey mode) and starts push
            Context app = QXApplication.getContext();
            // Logging is turned off first, so the assertion below proves that starting home turns
            // it back on.
            UMConfigure.setLogEnabled(false);
            start(MainActivity.class, next);
            assertTrue("QXApplication.initUMeng turns the SDK's log on", UMConfigure.isDebugLog());
            waitFor(() -> SPAppUtil.getAppCache().getSPBoolean(app, SPUtil.APP_IS_GrayIndexBg_BOOLEAN, false));
            assertEquals(server.root() + "/img/qr_code.png", SPAppUtil.getAppCache().getSPString(app, SPUtil.QR_CODE_URL_SHARE, null));

            ShadowDialog.reset();
            SplashActivity again = start(SplashActivity.class);
            assertEquals(View.LAYER_TYPE_HARDWARE, again.getWindow().getDecorView().getLayerType());
            assertNull(ShadowDialog.getLatestDialog());
            // Idling 1900 ms and then 200 ms more brackets the two-second delay: splash is still
            // open at 1.9 s and finishing by 2.1 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertFalse(again.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue(again.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.grayMode(false);
        }
    }
}
