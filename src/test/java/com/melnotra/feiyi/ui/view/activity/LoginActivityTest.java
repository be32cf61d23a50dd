package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** J9 log in with remembered password, J10 WeChat/QQ sign-in of a bound account, J17 log out. */
public class LoginActivityTest extends AppTestBase {

    @After
    public void dropSignInAnswers() {
        UMShareAPI.setTestAnswer(SHARE_MEDIA.QQ, null);
        UMShareAPI.setTestAnswer(SHARE_MEDIA.WEIXIN, null);
    }

    private static void type(LoginActivity login, String account, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.activity_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.mAgreeCheckBox)).setChecked(agree);
        tap(login.findViewById(R.id.activity_login_login));
    }

    /** The logged-in account as the server sees it from the token the app sends in its Cookie header. */
    private static String serverUser() {
        String[] name = {null};
        AppHtlmUtils.Get(QXApplication.getContext(), "personal/getUserInfo", null, (ok, response) ->
                name[0] = JsonUtil.isOkOnlyStatus(response) ? JsonUtil.jsonDefaluTranString(response, "loginName") : "");
        waitFor(() -> name[0] != null);
        return name[0];
    }

    @Test
    public void loginFromMyCenterRemembersPasswordAndEveryPartSeesTheUser() {
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.frgment_mycenter_login));
        Intent next = shadowOf(center).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        tap(login.findViewById(R.id.save_pass));
        type(login, "visitor", "123456", true);
        waitFor(login::isFinishing);

        assertEquals("visitor", LoginUserInfo.getUser().loginName);
        assertEquals("visitor", serverUser());
        // My Center heard "app.qx.login" and shows the user.
        waitFor(() -> "游客".equals(((TextView) center.findViewById(R.id.fragment_mycenter_name)).getText().toString()));
        assertTrue(center.findViewById(R.id.quit).isShown());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("visitor", ((EditText) again.findViewById(R.id.activity_login_username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.activity_login_password)).getText().toString());
    }

    @Test
    public void emptyFieldsUntickedAgreementAndWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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

        type(login, "visitor", "654321", true);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUserInfo.checkUserLogin());
        // Not remembered: the box was left unticked.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) again.findViewById(R.id.activity_login_password)).getText().toString());
    }

    @Test
    public void qqSignInOfABoundAccountLogsIn() {
        UMShareAPI.setTestAnswer(SHARE_MEDIA.QQ, Collections.singletonMap("uid", "qq-demo"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.mAgreeCheckBox)).setChecked(true);
        tap(login.findViewById(R.id.qq_login));
        waitFor(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("13800000001", LoginUserInfo.getUser().mobile);
        assertEquals("demo", serverUser());
    }

    @Test
    public void logoutFromMyCenterClearsTheLogin() {
        login("lishifu", "123456");
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.quit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginUserInfo.checkUserLogin());
        assertFalse(center.isFinishing());

        tap(center.findViewById(R.id.quit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginUserInfo.checkUserLogin());
        assertNull(LoginUserInfo.getUser());
        assertTrue(center.isFinishing());
        assertEquals("", serverUser());
    }
}
