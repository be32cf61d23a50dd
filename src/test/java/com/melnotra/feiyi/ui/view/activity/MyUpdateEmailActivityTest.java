/*
 * Tests the e-mail change screen against the test server, whose server.lastCode gives the code it
 * mailed to an address. The first test checks address validation, that a wrong code keeps the
 * screen open, and that the right code finishes it and stores the address. The second shows that a
 * code sent from one screen works on a newly opened one, and that the send answer does not contain
 * the code. The third covers an empty address and an address already held by another account.
 * Success is always read back from the server's user info, not from the screen.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.utils.network.JsonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Changing the e-mail with a code sent to it. Nothing in the app opens this screen (the
 * profile's e-mail row opens the field editor), so it starts from its own intent.
 */
public class MyUpdateEmailActivityTest extends AppTestBase {

    private static String serverEmail() {
        // Reads the e-mail field of the signed-in account's user info from the server, so checks
        // see stored data rather than the screen.
        return JsonUtil.jsonDefaluTranString(appGet("personal/getUserInfo", null), "email");
    }

    @Test
    public void emailChangesWithTheCodeSentToIt() {
        // Each test makes its own user with its own phone and address, so the change does not meet
        // state left by other tests.
        RegisterActivityTest.newUser("t8_mail", "13908080060");
        login("t8_mail", "123456");
        MyUpdateEmailActivity page = start(MyUpdateEmailActivity.class);
        EditText email = page.findViewById(R.id.act_email);
        EditText code = page.findViewById(R.id.act_code);

        // This address is refused on the client, so the toast is checked at once with no wait for
        // a request.
        email.setText("t8mail@example");
        tap(page.findViewById(R.id.act_get_code));
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        email.setText("t8mail@example.com");
        tap(page.findViewById(R.id.act_get_code));
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));

        String sent = server.lastCode("t8mail@example.com");
        // Picks a code that surely differs from the sent one: if the sent code were 000000 the
        // test types 111111, otherwise 000000.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        tap(page.findViewById(R.id.act_submit));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the screen open for another try.
        assertFalse(page.isFinishing());
        code.setText(sent);
        tap(page.findViewById(R.id.act_submit));
        waitFor(page::isFinishing);
        assertEquals("邮箱修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("t8mail@example.com", serverEmail());
    }

    /** The server alone checks the code: its answer does not carry it, and a screen opened anew takes it. */
    @Test
    public void theCodeStaysInTheMailboxAndWorksOnAReopenedScreen() {
        RegisterActivityTest.newUser("t8_mail2", "13908080061");
        login("t8_mail2", "123456");
        MyUpdateEmailActivity first = start(MyUpdateEmailActivity.class);
        enter(first, R.id.act_email, "t8mail2@example.com");
        tap(first.findViewById(R.id.act_get_code));
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.lastCode("t8mail2@example.com");
        // Closing the first screen shows the code is not held by that screen instance.
        first.finish();

        MyUpdateEmailActivity page = start(MyUpdateEmailActivity.class);
        enter(page, R.id.act_email, "t8mail2@example.com");
        enter(page, R.id.act_code, sent);
        tap(page.findViewById(R.id.act_submit));
        waitFor(page::isFinishing);
        assertEquals("t8mail2@example.com", serverEmail());

        // Sends a code to a second address and checks the raw answer text does not include the
        // code the server recorded for it.
        String answer = appGet("sendemail", Collections.singletonMap("email", "t8mail2@example.org"));
        assertFalse(answer.contains(server.lastCode("t8mail2@example.org")));
    }

    @Test
    public void anEmptyAddressIsRefusedAndAnotherAccountsAddressIsNotTaken() {
        login("visitor", "123456");
        MyUpdateEmailActivity page = start(MyUpdateEmailActivity.class);
        // With the address empty, submit is refused before any request, so the toast is checked
        // without waiting.
        tap(page.findViewById(R.id.act_submit));
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.act_email)).setText("demo@example.com");
        tap(page.findViewById(R.id.act_get_code));
        // Waits until both the server has recorded a code and the sent toast has appeared.
        waitFor(() -> server.lastCode("demo@example.com") != null && ShadowToast.getTextOfLatestToast().startsWith("验证码已发送"));
        ((EditText) page.findViewById(R.id.act_code)).setText(server.lastCode("demo@example.com"));
        tap(page.findViewById(R.id.act_submit));
        waitFor(() -> "该邮箱已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // The address belongs to another account, so the change is refused, the screen stays open
        // and the visitor's stored address is unchanged.
        assertFalse(page.isFinishing());
        assertEquals("", serverEmail());
    }
}
