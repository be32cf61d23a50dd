package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J8: the agreements open from the login screen's links and show the server's text. */
public class AppAgreementActivityTest extends AppTestBase {

    private AppAgreementActivity open(int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.tap(login.findViewById(link));
        Intent next = shadowOf(login).getNextStartedActivity();
        AppAgreementActivity page = Robolectric.buildActivity(AppAgreementActivity.class, next).setup().get();
        TextView text = page.findViewById(R.id.mHtmlTextView);
        waitFor(() -> text.getText().length() > 0);
        return page;
    }

    @Test
    public void userAgreementAndPrivacyPolicyShowTheirTextAndBackCloses() {
        AppAgreementActivity user = open(R.id.mUserAgreement);
        assertEquals("用户协议", ((TextView) user.findViewById(R.id.mTitleTextView)).getText().toString());
        String text = ((TextView) user.findViewById(R.id.mHtmlTextView)).getText().toString();
        assertTrue(text, text.contains("注册即表示同意遵守本协议"));

        AppAgreementActivity privacy = open(R.id.mPrivacyAgreement);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.mTitleTextView)).getText().toString());
        assertTrue(((TextView) privacy.findViewById(R.id.mHtmlTextView)).getText().toString().contains("我们仅收集"));

        // The back button is bound by the number 2131361895, which public.xml gives to R.id.back.
        assertEquals(2131361895, R.id.back);
        boolean[] back = {false};
        privacy.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back[0] = true;
            }
        });
        LoginActivityTest.tap(privacy.findViewById(2131361895));
        assertTrue(back[0]);
    }
}
