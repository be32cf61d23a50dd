/*
 * Tests registration from LoginActivity's register link. The test server supplies the answer to
 * the image captcha under the screen's randmoStr key, and the last SMS code sent to a phone. open
 * waits for the screen's size field to reach 4, the same wait used after the captcha picture is
 * tapped. submit and askCode tap and return the latest toast, so each form rule can be matched by
 * its message. newUser skips the screen and registers through the server's API directly.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registering with an image captcha and an SMS code; the form's rules. */
public class RegisterActivityTest extends AppTestBase {

    /** A fresh account with password 123456, made through the server's API, for tests that change or delete one. */
    static void newUser(String name, String phone) {
        // The captcha key is derived from the phone, so accounts made for different phones never
        // share a key.
        String uuid = "t8-" + phone;
        String api = server.root() + "/v1/";
        // The captcha has to be fetched first: sendsms needs its answer, and register needs the
        // SMS code that sendsms produced.
        serverGet(api + "getcaptcha?uuid=" + uuid);
        serverGet(api + "sendsms?type=0&uuid=" + uuid + "&mobile=" + phone + "&code=" + server.captchaOf(uuid));
        // Only a body containing code 200 counts as success; any other answer fails the calling
        // test here.
        assertTrue(serverGet(api + "register?password=123456&loginName=" + name + "&mobile=" + phone
                + "&captcha=" + server.lastCode(phone)).contains("\"code\":200"));
    }

    private RegisterActivity open() {
        LoginActivity login = start(LoginActivity.class);
        tap(login.findViewById(R.id.activity_login_register));
        RegisterActivity register = startNext(login);
        // The screen is not returned until size reaches 4, so randmoStr already names a captcha
        // the server knows.
        waitFor(() -> register.size == 4);
        return register;
    }

    private static void fill(RegisterActivity r, String name, String pwd, String again, String phone, String card, boolean agree) {
        ((EditText) r.findViewById(R.id.activity_register_username)).setText(name);
        ((EditText) r.findViewById(R.id.activity_register_password)).setText(pwd);
        ((EditText) r.findViewById(R.id.activity_register_password_enter)).setText(again);
        ((EditText) r.findViewById(R.id.activity_register_phone)).setText(phone);
        ((EditText) r.findViewById(R.id.activity_register_carc)).setText(card);
        ((CheckBox) r.findViewById(R.id.activity_register_agree_cb)).setChecked(agree);
    }

    private static String submit(RegisterActivity r) {
        tap(r.findViewById(R.id.activity_register_register));
        // No wait: this only suits rules whose toast appears during the tap itself. The
        // server-side case in formRulesAreCheckedInOrder waits on its own.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String askCode(RegisterActivity r, String imageCode) {
        // The reset lets null mean that no toast came yet. The wait ends on a toast or on the code
        // button turning disabled, and in the latter case null is returned.
        ShadowToast.reset();
        ((EditText) r.findViewById(R.id.activity_register_image_code)).setText(imageCode);
        tap(r.findViewById(R.id.act_get_code));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || !r.findViewById(R.id.act_get_code).isEnabled());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newUserRegistersAndCanLogIn() {
        RegisterActivity r = open();
        String phone = "13908080020";
        fill(r, "t8_new", "abc123", "abc123", phone, "11010519491231002X", true);
        // The correct image captcha answer is read from the server by the screen's current key.
        askCode(r, server.captchaOf(r.randmoStr));
        ((EditText) r.findViewById(R.id.activity_register_phone_code)).setText(server.lastCode(phone));
        tap(r.findViewById(R.id.activity_register_register));
        waitFor(r::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        login("t8_new", "abc123");
        assertEquals(phone, LoginUserInfo.getUser().mobile);
    }

    @Test
    public void formRulesAreCheckedInOrder() {
        RegisterActivity r = open();
        // Each fill corrects the previous failure and leaves exactly one field wrong, so the
        // messages come out in the screen's checking order.
        fill(r, "t8_rules", "abc123", "", "13908080021", "", true);
        assertEquals("请确认密码", submit(r));
        fill(r, "t8_rules", "abc123", "abc124", "13908080021", "", true);
        assertEquals("两次密码输入不一致", submit(r));
        // An ID card is optional, but a malformed one is refused.
        fill(r, "t8_rules", "abc123", "abc123", "13908080021", "11010519491231002", true);
        // The card number here is one digit short of the valid one used in the first test.
        assertEquals("身份证格式不正确", submit(r));
        fill(r, "t8_rules", "abc123", "abc123", "13908080021", "", false);
        assertEquals("请同意用户协议", submit(r));
        // All rules pass, but no SMS code was sent: the server refuses.
        fill(r, "t8_rules", "abc123", "abc123", "13908080021", "", true);
        ((EditText) r.findViewById(R.id.activity_register_phone_code)).setText("123456");
        // Cleared so the wait below cannot match a toast from an earlier submit.
        ShadowToast.reset();
        submit(r);
        waitFor(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
    }

    @Test
    public void imageCaptchaRulesBeforeAnSmsIsSent() {
        RegisterActivity r = open();
        fill(r, "t8_cap", "abc123", "abc123", "1390808", "", true);
        assertEquals("手机号码格式不正确", askCode(r, "1234"));
        ((EditText) r.findViewById(R.id.activity_register_phone)).setText("13908080022");
        assertEquals("请输入图形验证码", askCode(r, ""));
        assertEquals("请输入正确的图形验证码", askCode(r, "123"));
        String answer = server.captchaOf(r.randmoStr);
        // A wrong answer is chosen that surely differs from the real one: if the answer is 0000,
        // 1111 is sent instead.
        assertEquals("图形验证码错误", askCode(r, answer.equals("0000") ? "1111" : "0000"));

        // Tapping the picture loads a new captcha under a new key; the old answer no longer counts.
        String oldKey = r.randmoStr;
        // Resetting size makes the wait below pass only after the new picture has loaded.
        r.size = 0;
        tap(r.findViewById(R.id.act_image_code));
        waitFor(() -> r.size == 4);
        assertNotEquals(oldKey, r.randmoStr);
        // Marks the codes on the server as expired, so even the correct answer for the new key is
        // refused as expired.
        server.expireCodes();
        assertEquals("图形验证码已过期，请刷新", askCode(r, server.captchaOf(r.randmoStr)));

        tap(r.findViewById(R.id.act_image_code));
        // Waits until the key has changed again and the server holds an answer for it.
        waitFor(() -> !r.randmoStr.equals(oldKey) && server.captchaOf(r.randmoStr) != null);
        ((EditText) r.findViewById(R.id.activity_register_phone)).setText("13800000001");
        assertEquals("该手机号已注册", askCode(r, server.captchaOf(r.randmoStr)));
        // After the already-registered refusal the code button stays enabled, so the user can try
        // another number.
        assertTrue(r.findViewById(R.id.act_get_code).isEnabled());
    }
}
