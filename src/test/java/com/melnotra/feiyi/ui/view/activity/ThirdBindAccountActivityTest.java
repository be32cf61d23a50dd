/*
 * Walks through WeChat sign-in with a stubbed UMShareAPI answer for uid wx-t8. The first sign-in
 * finds no bound account, so it opens the bind screen and stays logged out. On that screen the
 * test fills in the phone and captcha, requests an SMS code, is refused with a wrong code and then
 * logs in with the right one. A second sign-in with the same uid must log straight in without
 * opening another screen.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** WeChat sign-in of an unbound account leads to binding a phone, which logs in. */
public class ThirdBindAccountActivityTest extends AppTestBase {

    /**
     * Clears the stubbed answer after each test, so later tests do not sign in as this uid.
     */
    @After
    public void dropSignInAnswer() {
        UMShareAPI.setTestAnswer(SHARE_MEDIA.WEIXIN, null);
    }

    private static LoginActivity weChatSignIn() {
        LoginActivity login = start(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.mAgreeCheckBox)).setChecked(true);
        tap(login.findViewById(R.id.wx_login));
        // LoginActivity finishes in both cases: after starting the bind screen, or after logging
        // straight in.
        waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void unboundWeChatAccountBindsANewPhoneAndIsLoggedIn() {
        UMShareAPI.setTestAnswer(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-t8"));
        Intent next = shadowOf(weChatSignIn()).getNextStartedActivity();
        assertEquals(ThirdBindAccountActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LoginUserInfo.checkUserLogin());

        ThirdBindAccountActivity bind = start(ThirdBindAccountActivity.class, next);
        // The captcha is answered from the server's value for randmoStr, and randmoStr is read
        // only after size has reached 4.
        waitFor(() -> bind.size == 4);
        String phone = "13908080010";
        enter(bind, R.id.activity_register_username, phone);
        enter(bind, R.id.activity_register_image_code, server.captchaOf(bind.randmoStr));
        tap(bind.findViewById(R.id.act_get_code));
        waitFor(() -> !bind.findViewById(R.id.act_get_code).isEnabled());

        // Picks a code that cannot be the real one: 111111 if the server sent 000000, otherwise
        // 000000.
        enter(bind, R.id.activity_register_phone_code, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
        tap(bind.findViewById(R.id.activity_register_register));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUserInfo.checkUserLogin());

        enter(bind, R.id.activity_register_phone_code, server.lastCode(phone));
        tap(bind.findViewById(R.id.activity_register_register));
        waitFor(bind::isFinishing);
        assertEquals(phone, LoginUserInfo.getUser().mobile);

        // The uid is bound now: the next WeChat sign-in logs straight in.
        LoginUserInfo.clearUser();
        assertNull(shadowOf(weChatSignIn()).getNextStartedActivity());
        assertEquals(phone, LoginUserInfo.getUser().mobile);
    }
}
