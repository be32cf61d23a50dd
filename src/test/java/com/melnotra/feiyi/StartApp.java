package com.melnotra.feiyi;

import android.view.View;

import org.junit.Test;

/**
 * The app's start on this machine (README): Robolectric is the phone. QXApplication starts, then
 * SplashActivity; on this first launch the agreement is accepted, MainActivity opens against the
 * stub API server and the texts its screen shows are printed. Run: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        View root = launch().getWindow().getDecorView();
        // Three seconds of wall time let the stub server's answers arrive and show before the
        // texts are read.
        long settle = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > settle);
        System.out.println("MainActivity shows (server " + server.root() + "):");
        for (String text : texts(root)) {
            // Empty texts are not printed.
            if (!text.isEmpty()) System.out.println("  " + text);
        }
    }
}
