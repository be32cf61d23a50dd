/*
 * Tests password reset from the login page. askCode walks to the reset screen, fills in the phone
 * and the image captcha that the test server issued for the page's random string, and asks for an
 * SMS code. The tests then submit with fields missing, one at a time, to see each validation toast
 * in order. Each test ends by logging in to prove whether the password changed.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with an SMS code. */
public class ForgetPassActivityTest extends AppTestBase {

    /** Opens the screen from the login page and has an SMS code sent to the phone. */
    private ForgetPassActivity askCode(String phone) {
        LoginActivity login = start(LoginActivity.class);
        tap(login.findViewById(R.id.forget_pass));
        ForgetPassActivity page = startNext(login);
        // Fields are filled only once page.size reaches 4, which the test takes as the screen
        // being ready.
        waitFor(() -> page.size == 4);
        enter(page, R.id.act_phone, phone);
        // The captcha answer is looked up on the test server by the page's randmoStr, so it can
        // only be read after the page has generated that string.
        enter(page, R.id.activity_forget_image_code, server.captchaOf(page.randmoStr));
        tap(page.findViewById(R.id.act_get_code));
        // The get-code button turning disabled is the sign that the SMS request went out.
        waitFor(() -> !page.findViewById(R.id.act_get_code).isEnabled());
        return page;
    }

    @Test
    public void newPasswordIsSetWithTheSmsCode() {
        RegisterActivityTest.newUser("t8_forget", "13908080030");
        ForgetPassActivity page = askCode("13908080030");
        // With no SMS code the first message appears; after the code is filled, the missing new
        // password is reported next.
        tap(page.findViewById(R.id.sumbit));
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        enter(page, R.id.email_code, server.lastCode("13908080030"));
        tap(page.findViewById(R.id.sumbit));
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        enter(page, R.id.new_edit, "newpass8");
        tap(page.findViewById(R.id.sumbit));
        waitFor(page::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        login("t8_forget", "newpass8");
    }

    @Test
    public void expiredCodeOrUnknownPhoneChangesNothing() {
        RegisterActivityTest.newUser("t8_forget2", "13908080031");
        ForgetPassActivity page = askCode("13908080031");
        // Expiring the codes on the server after one was sent makes an otherwise correct code fail
        // on the server, so the page must stay open.
        server.expireCodes();
        enter(page, R.id.email_code, server.lastCode("13908080031"));
        enter(page, R.id.new_edit, "newpass8");
        tap(page.findViewById(R.id.sumbit));
        waitFor(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // Only the phone is changed, to an unregistered number, which gives a different server
        // error.
        enter(page, R.id.act_phone, "13908080039");
        tap(page.findViewById(R.id.sumbit));
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in still works with 123456, and the stored mobile is unchanged, so neither
        // rejected submit touched the account.
        login("t8_forget2", "123456");
        assertEquals("13908080031", LoginUserInfo.getUser().mobile);
    }
}
