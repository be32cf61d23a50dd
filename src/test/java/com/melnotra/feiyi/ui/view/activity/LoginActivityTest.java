/*
 * Drives the login screen the way a user does and checks the result in two places: the app's
 * stored login in LoginUserInfo, and the stub server, which is asked who owns the session. type
 * fills account, password and the agreement box, then taps login. serverUser asks the server for
 * the current user. Third-party sign-in answers are preset on UMShareAPI inside a test and cleared
 * after every test, so a QQ answer cannot reach another test.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Log in with remembered password, WeChat/QQ sign-in of a bound account, log out. */
public class LoginActivityTest extends AppTestBase {

    @After
    public void dropSignInAnswers() {
        // Both platforms are cleared, even though only QQ is set in this class, so a preset answer
        // never outlives its test.
        UMShareAPI.setTestAnswer(SHARE_MEDIA.QQ, null);
        UMShareAPI.setTestAnswer(SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * The fields are set before the tap, so the login click reads these values. With agree false,
     * the screen refuses before sending anything, as the second test shows.
     */
    private static void type(LoginActivity login, String account, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.activity_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.mAgreeCheckBox)).setChecked(agree);
        tap(login.findViewById(R.id.activity_login_login));
    }

    /** The logged-in account as the server sees it from the token the app sends in its Cookie header. */
    private static String serverUser() {
        String response = appGet("personal/getUserInfo", null);
        // Any reply that JsonUtil.isOkOnlyStatus rejects gives the empty string, and the logout
        // test expects exactly that once the session is gone.
        return JsonUtil.isOkOnlyStatus(response) ? JsonUtil.jsonDefaluTranString(response, "loginName") : "";
    }

    @Test
    public void loginFromMyCenterRemembersPasswordAndEveryPartSeesTheUser() {
        MyCenterActivity center = start(MyCenterActivity.class);
        tap(center.findViewById(R.id.frgment_mycenter_login));
        LoginActivity login = startNext(center);
        // Ticking remember-password before logging in is why the second LoginActivity, started at
        // the end, comes up with both fields filled.
        tap(login.findViewById(R.id.save_pass));
        type(login, "visitor", "123456", true);
        // On success the screen finishes itself. The checks below then read both the app's stored
        // user and the server's view of the session.
        waitFor(login::isFinishing);

        assertEquals("visitor", LoginUserInfo.getUser().loginName);
        assertEquals("visitor", serverUser());
        // My Center heard "app.qx.login" and shows the user.
        waitFor(() -> "游客".equals(text(center, R.id.fragment_mycenter_name)));
        assertTrue(center.findViewById(R.id.quit).isShown());

        LoginActivity again = start(LoginActivity.class);
        assertEquals("visitor", text(again, R.id.activity_login_username));
        assertEquals("123456", text(again, R.id.activity_login_password));
    }

    @Test
    public void emptyFieldsUntickedAgreementAndWrongPasswordAreRefused() {
        LoginActivity login = start(LoginActivity.class);
        // Three refusals that never reach the server: unticked agreement, empty account and empty
        // password. Each is read from the newest toast.
        type(login, "visitor", "123456", false);
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        type(login, "", "123456", true);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, "visitor", "", true);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // WeChat sign-in is refused too without the tick.
        ((CheckBox) login.findViewById(R.id.mAgreeCheckBox)).setChecked(false);
        tap(login.findViewById(R.id.wx_login));
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());

        // A wrong password does reach the server, so its toast comes later and has to be waited
        // for. The screen stays open and no login is stored.
        type(login, "visitor", "654321", true);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUserInfo.checkUserLogin());
        // Not remembered: the box was left unticked.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("", text(again, R.id.activity_login_password));
    }

    @Test
    public void qqSignInOfABoundAccountLogsIn() {
        // With this preset answer, the QQ button gets this uid back with no real sign-in. On the
        // stub server the uid is bound to the account checked below.
        UMShareAPI.setTestAnswer(SHARE_MEDIA.QQ, Collections.singletonMap("uid", "qq-demo"));
        LoginActivity login = start(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.mAgreeCheckBox)).setChecked(true);
        tap(login.findViewById(R.id.qq_login));
        waitFor(login::isFinishing);
        // No next activity was started, so the bound account logs in directly without opening
        // another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("13800000001", LoginUserInfo.getUser().mobile);
        assertEquals("demo", serverUser());
    }

    @Test
    public void logoutFromMyCenterClearsTheLogin() {
        login("lishifu", "123456");
        MyCenterActivity center = start(MyCenterActivity.class);
        tap(center.findViewById(R.id.quit));
        // The negative button cancels, so the user stays logged in and the center stays open. Only
        // the positive button below logs out and finishes the center.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LoginUserInfo.checkUserLogin());
        assertFalse(center.isFinishing());

        tap(center.findViewById(R.id.quit));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(LoginUserInfo.checkUserLogin());
        assertNull(LoginUserInfo.getUser());
        assertTrue(center.isFinishing());
        // The server no longer sees a session, so serverUser falls back to the empty string.
        assertEquals("", serverUser());
    }
}
