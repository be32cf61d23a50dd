/*
 * Lets the user change the account email. The get-code button checks the typed address, starts a
 * 60-second countdown thread and posts the address to sendemail. The submit button checks the
 * address and the code before posting both to personal/editemail. The countdown thread only
 * changes the shared countdown field and sends messages. handler applies those messages to the
 * button on the UI thread, and onDestroy interrupts the thread.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_email)
public class MyUpdateEmailActivity extends BaseActivity {

    @ViewInject(R.id.act_email)
    EditText act_email;
    @ViewInject(R.id.act_code)
    EditText act_code;
    @ViewInject(R.id.act_get_code)
    TextView act_get_code;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Event({R.id.back, R.id.act_submit, R.id.act_get_code})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.act_get_code:
                String email = getEditToString(act_email);
                if (!(email.matches("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?"))) {
                    showShort(R.string.email_format_is_wrong);
                    return;
                }
                // The button is locked and the countdown starts here, before the server replies,
                // so it runs its full 60 seconds even if sending fails.
                act_get_code.setClickable(false);
                act_get_code.setText("重新发送(" + countdown + ")");
                waitThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick reports the current value and then sleeps one second. Starting
                        // from 60, the messages show 60, 59 … 1, then the loop ends at 0 and -8
                        // restores the button, about 60 seconds in all.
                        for (; countdown > 0; countdown--) {
                            handler.sendEmptyMessage(-9);
                            if (countdown <= 0) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                return;// 界面已销毁
                            }
                        }
                        // Reached only when the loop runs out; an interrupt returns above and
                        // skips this reset.
                        handler.sendEmptyMessage(-8);
                    }
                });
                waitThread.start();
                mapKeys.put(AppHttpKey.EMAIL, email);
                mapKeys.put(AppHttpKey.APP_TYPE, "0");
                // The reply only produces a toast; the countdown already running is not stopped on
                // failure.
                AppHtlmUtils.showLoadPost(this, "sendemail", mapKeys, true, getString(R.string.current_obtion_code),
                        new AppHtlmUtils.OnAppHttpListener() {
                            @Override
                            public void onAppHttpState(boolean isState, String resultJson) {
                                if (isState) {
                                    if (JsonUtil.isStatus(resultJson)) {
                                        showShort(R.string.obtion_code_sucess);
                                    } else {
                                        showShort(JsonUtil.errorMsg(resultJson));
                                    }
                                } else {
                                    showShort(R.string.service_error);
                                }
                            }
                        });
                break;
            case R.id.act_submit:
                String act_emails = getEditToString(act_email);
                if (!isRequestStr(act_emails)) {
                    showShort(R.string.please_edit_password);
                    return;
                }
                if (!(act_emails.matches("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?"))) {
                    showShort(R.string.email_format_is_wrong);
                    return;
                }
                String code = getEditToString(act_code);
                if (!isRequestStr(code)) {
                    showShort(R.string.please_edit_emial_code);
                    return;
                }
                mapKeys.put(AppHttpKey.EMAIL, act_emails);
                mapKeys.put(AppHttpKey.CAPTCHA, code);
                // Only a successful status closes the screen; a server error or network failure
                // leaves the typed values for another try.
                AppHtlmUtils.showLoadPost(this, "personal/editemail", mapKeys, true, getString(R.string.current_update_email),
                        new AppHtlmUtils.OnAppHttpListener() {
                            @Override
                            public void onAppHttpState(boolean isState, String resultJson) {
                                if (isState) {
                                    if (JsonUtil.isStatus(resultJson)) {
                                        showShort(R.string.update_emial_sucess);
                                        finish();
                                    } else {
                                        showShort(JsonUtil.errorMsg(resultJson));
                                    }
                                } else {
                                    showShort(R.string.service_error);
                                }
                            }
                        });
                break;
        }
    }


    /**
     * Shared by the countdown thread and the UI-thread handler; 60 is both the start value and the
     * value -8 restores.
     */
    int countdown = 60;
    Thread waitThread;// 倒计时线程，onDestroy 时打断
    /**
     * Built in a field initializer, so it binds to the looper of the main thread that creates the
     * activity, and its view updates run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                act_get_code.setText("重新发送(" + countdown + ")");
            } else if (msg.what == -8) {
                act_get_code.setText(R.string.obtion_code);
                act_get_code.setClickable(true);
                countdown = 60;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // waitThread stays null until get-code is first pressed. Interrupting it wakes the sleep,
        // so run returns without posting -8.
        if (waitThread != null) {
            waitThread.interrupt();
        }
    }
}
