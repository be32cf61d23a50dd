/*
 * Changes the password from My Center. change fills the three fields, taps update and returns the
 * latest toast. For the local checks that toast is the answer at once, while the server's answer
 * has to be waited for. The first test checks that success logs out, clears the saved password,
 * and makes My Center show its login view once the result comes back. The second test walks
 * through empty, mismatched and wrong-old inputs.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the password from My Center logs out. */
public class EditPasswordActivityTest extends AppTestBase {

    private static String change(EditPasswordActivity page, String old, String now, String again) {
        ((EditText) page.findViewById(R.id.old_edit)).setText(old);
        ((EditText) page.findViewById(R.id.new_pass)).setText(now);
        ((EditText) page.findViewById(R.id.sure_pass)).setText(again);
        tap(page.findViewById(R.id.update_pass));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changedPasswordLogsOutAndWorksForTheNextLogin() {
        RegisterActivityTest.newUser("t8_pwd", "13908080040");
        login("t8_pwd", "123456");
        // A saved password is stored first so the test can see it cleared after the change.
        SPAppUtil.getAppCache().setSPString(QXApplication.getContext(), SPUtil.SAVE_PASS, "123456");
        MyCenterActivity center = start(MyCenterActivity.class);
        tap(center.findViewById(R.id.fragment_mycenter_fixpassword_rl));
        Intent next = shadowOf(center).getNextStartedActivity();
        EditPasswordActivity page = start(EditPasswordActivity.class, next);

        change(page, "123456", "abc654", "abc654");
        waitFor(page::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(LoginUserInfo.checkUserLogin());
        // The default "x" would come back if the key were missing, so "" shows the value was
        // overwritten with an empty string.
        assertEquals("", SPAppUtil.getAppCache().getSPString(QXApplication.getContext(), SPUtil.SAVE_PASS, "x"));
        // Robolectric does not deliver the result by itself, so RESULT_OK is fed back to My Center
        // by hand.
        shadowOf(center).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, center.findViewById(R.id.frgment_mycenter_login).getVisibility());

        // Logging in with the new password shows the server really changed it.
        login("t8_pwd", "abc654");
    }

    @Test
    public void emptyMismatchedOrWrongOldPasswordIsRefused() {
        login("visitor", "123456");
        EditPasswordActivity page = start(EditPasswordActivity.class);
        assertEquals("请输入原密码", change(page, "", "abc654", "abc654"));
        assertEquals("请输入新密码", change(page, "123456", "", "abc654"));
        assertEquals("请再次输入新密码", change(page, "123456", "abc654", ""));
        assertEquals("两次输入的新密码不一致", change(page, "123456", "abc654", "abc655"));
        // The wrong old password is only refused by the server, so its toast comes later and the
        // page stays open.
        change(page, "111111", "abc654", "abc654");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertTrue(LoginUserInfo.checkUserLogin());
    }
}
