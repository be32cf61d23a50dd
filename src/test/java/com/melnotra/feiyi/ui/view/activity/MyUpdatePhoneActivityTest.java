/*
 * Walks the phone change from My Center: the center's row opens the screen, the picture captcha is
 * refreshed, and an SMS code is requested with the captcha read from the test server. Submit is
 * refused without a code, then the new phone is bound. The change signs the user out and returns
 * RESULT_OK, and logging in with the new phone reaches the same account.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the bound phone from My Center. */
public class MyUpdatePhoneActivityTest extends AppTestBase {

    @Test
    public void newPhoneIsBoundWithItsSmsCodeAndTheUserLogsInAgain() {
        RegisterActivityTest.newUser("t8_phone", "13908080050");
        login("t8_phone", "123456");
        MyCenterActivity center = start(MyCenterActivity.class);
        tap(center.findViewById(R.id.fragment_mycenter_update_pass_rl));
        MyUpdatePhoneActivity page = startNext(center);
        waitFor(() -> page.size == 4);

        // Tapping the picture loads a new captcha.
        String firstKey = page.randmoStr;
        tap(page.findViewById(R.id.act_image_code));
        // randmoStr is the key the captcha picture is fetched under; a tap must replace it.
        assertNotEquals(firstKey, page.randmoStr);
        // Waits until the server holds a captcha for the new key before reading it.
        waitFor(() -> server.captchaOf(page.randmoStr) != null);

        String phone = "13908080051";
        enter(page, R.id.act_phone, phone);
        enter(page, R.id.activity_forget_image_code, server.captchaOf(page.randmoStr));
        tap(page.findViewById(R.id.act_get_code));
        // The get-code button is disabled once the SMS has been sent, which signals the code
        // exists.
        waitFor(() -> !page.findViewById(R.id.act_get_code).isEnabled());
        tap(page.findViewById(R.id.act_submit));
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        enter(page, R.id.act_code, server.lastCode(phone));
        tap(page.findViewById(R.id.act_submit));
        waitFor(page::isFinishing);
        assertEquals("手机号码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Changing the phone signs the user out, so the next login must use the new phone.
        assertFalse(LoginUserInfo.checkUserLogin());

        login(phone, "123456");
        assertEquals("t8_phone", LoginUserInfo.getUser().loginName);
    }
}
