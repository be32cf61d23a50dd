/*
 * Drives the login screen's two agreement links through open, which starts the page each link
 * opens and returns it only after its body text has arrived. The test then checks each page's
 * title and body, and that the page's back button reaches the back-press dispatcher.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;

import org.junit.Test;

/** The agreements open from the login screen's links and show the server's text. */
public class AppAgreementActivityTest extends AppTestBase {

    private AppAgreementActivity open(int link) {
        LoginActivity login = start(LoginActivity.class);
        tap(login.findViewById(link));
        AppAgreementActivity page = startNext(login);
        TextView text = page.findViewById(R.id.mHtmlTextView);
        // The body is filled in after the page starts, so reading it at once could see an empty
        // view.
        waitFor(() -> text.getText().length() > 0);
        return page;
    }

    @Test
    public void userAgreementAndPrivacyPolicyShowTheirTextAndBackCloses() {
        AppAgreementActivity user = open(R.id.mUserAgreement);
        assertEquals("用户协议", text(user, R.id.mTitleTextView));
        String text = text(user, R.id.mHtmlTextView);
        assertTrue(text, text.contains("注册即表示同意遵守本协议"));

        AppAgreementActivity privacy = open(R.id.mPrivacyAgreement);
        assertEquals("隐私政策", text(privacy, R.id.mTitleTextView));
        assertTrue(text(privacy, R.id.mHtmlTextView).contains("我们仅收集"));

        // A one-element array lets the anonymous callback set a flag that the test method reads
        // afterwards.
        boolean[] back = {false};
        privacy.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back[0] = true;
            }
        });
        tap(privacy.findViewById(R.id.back));
        assertTrue(back[0]);
    }
}
