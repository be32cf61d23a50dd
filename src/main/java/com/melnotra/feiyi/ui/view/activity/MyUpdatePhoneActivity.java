/*
 * Lets the user change the account phone number in three steps. First a graphic captcha is fetched
 * under a random identifier, then an SMS code is requested with that identifier and the typed
 * captcha, and finally the phone and SMS code are posted to personal/editMobile. The captcha reply
 * also supplies the expected length in size, which getPhoneCode checks before asking for the SMS.
 * A successful SMS request starts a 60-second countdown thread whose messages handler applies to
 * the button on the UI thread, and onDestroy interrupts that thread.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_phone)
public class MyUpdatePhoneActivity extends BaseActivity {

    @ViewInject(R.id.act_phone)
    EditText act_phone;
    @ViewInject(R.id.act_code)
    EditText act_code;
    @ViewInject(R.id.act_get_code)
    TextView act_get_code;
    /**
     * Read and decremented by the countdown thread, shown and reset to 60 by handler on the UI
     * thread.
     */
    int countdown = 60;
    Thread waitThread;// 倒计时线程，onDestroy 时打断

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -9 redraws the remaining seconds; -8 comes once the countdown runs out and restores
            // the button for another request.
            if (msg.what == -9) {
                act_get_code.setText("重新发送(" + countdown + ")");
            } else if (msg.what == -8) {
                act_get_code.setText(R.string.obtion_code);
                setGetCodeEnable(true);
                countdown = 60;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // Loads the first captcha when the screen opens. Until its reply sets size, size is 0 and
        // getPhoneCode rejects any typed captcha.
        setImageCode();
    }

    @Override
    protected void setEvent() {

    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Event({R.id.back, R.id.act_image_code, R.id.act_submit, R.id.act_get_code})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Tapping the image fetches a new captcha under a new identifier, replacing randmoStr
            // and size.
            case R.id.act_image_code:
                setImageCode();
                break;
            case R.id.act_get_code:
                getPhoneCode();
                break;
            case R.id.act_submit:
                String phone = getEditToString(act_phone);
                if (!isRequestStr(phone)) {
                    showShort(R.string.please_edit_phone_number);
                    return;
                }
                String code = getEditToString(act_code);
                if (!isRequestStr(code)) {
                    showShort(R.string.please_edit_phone_code);
                    return;
                }
                mapKeys.put("mobile", phone);
                mapKeys.put(AppHttpKey.CAPTCHA, code);
                AppHtlmUtils.showLoadPost(this, "personal/editMobile", mapKeys, true, getString(R.string.current_update_phone),
                        new AppHtlmUtils.OnAppHttpListener() {
                            @Override
                            public void onAppHttpState(boolean isState, String resultJson) {
                                if (isState) {
                                    if (JsonUtil.isStatus(resultJson)) {
                                        showShort(R.string.update_phone_sucess);
                                        // Success clears the cached login user and reports
                                        // RESULT_OK, so the caller can react to the changed
                                        // number.
                                        LoginUserInfo.clearUser();
                                        setResult(RESULT_OK);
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


    @ViewInject(R.id.act_image_code)
    private ImageView act_image_code;
    @ViewInject(R.id.activity_forget_image_code)
    private EditText image_code;
    String randmoStr;// 图形验证码的随机标识
    /**
     * Expected captcha length from the last getcaptcha reply; it is 0 until one arrives.
     */
    int size;

    private void getPhoneCode() {
        String phone = act_phone.getText().toString();
        if (!judgePhoneNums(phone)) {
            return;
        }
        if (TextUtils.isEmpty(image_code.getText())) {
            showShort(R.string.please_num_code);
            return;
        }
        // Only the length is checked locally. With size 4, input abc stops here, while abcd goes
        // on to the server, which judges the content.
        if (size != getEditToString(image_code).length()) {
            showShort(R.string.please_num_sure_code);
            return;
        }
        updateVerification(phone);
    }

    // 判断手机号的格式
    private boolean judgePhoneNums(String phoneNums) {
        if (QXCommonUtil.isMobileNO(phoneNums)) {
            return true;
        }
        showShort(R.string.mobile_phone_format_is_wrong);
        return false;
    }

    /**
     * 获取短信验证码
     */
    private void updateVerification(String phone) {
        if (!judgePhoneNums(phone)) {
            showShort(R.string.mobile_phone_format_is_wrong);
            return;
        }
        // Sends randmoStr, the identifier used by the latest getcaptcha request, alongside the
        // typed code.
        mapKeys.put("uuid", randmoStr);
        String code = getEditToString(image_code);
        if (!isRequestStr(code)) {
            showShort(R.string.please_num_code);
            return;
        }
        mapKeys.put("code", code);
        mapKeys.put("type", "0");
        mapKeys.put("mobile", phone);
        AppHtlmUtils.showLoadPost(this, "sendsms", mapKeys, true, getString(R.string.current_obtion_code),
                new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean isState, String resultJson) {
                        if (isState) {
                            if (JsonUtil.isStatus(resultJson)) {
                                // The button is locked and the countdown started only after the
                                // server accepts the request; a failure leaves the button usable.
                                act_get_code.setEnabled(false);
                                startWaiting();
                            } else {
                                showShort(JsonUtil.errorMsg(resultJson));
                            }
                        } else {
                            showShort(R.string.service_error);
                        }
                    }
                });
    }

    private void startWaiting() {
        setGetCodeEnable(false);
        act_get_code.setText("重新发送(" + countdown + ")");
        waitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from 60, the messages show 60, 59 … 1 a second apart, then the loop
                // ends at 0 and -8 restores the button. An interrupt during sleep returns at once
                // and skips -8.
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
                handler.sendEmptyMessage(-8);
            }
        });
        waitThread.start();
    }

    /**
     * Enabled, clickable and focusable are switched together so the button is fully on or fully
     * off.
     */
    private void setGetCodeEnable(boolean bl) {
        act_get_code.setEnabled(bl);
        act_get_code.setClickable(bl);
        act_get_code.setFocusable(bl);
    }

    private void setImageCode() {
        // Each call makes a new six-character identifier, so randmoStr always names the most
        // recently requested captcha.
        randmoStr = QXCommonUtil.randomStr(6);
        mapKeys.put("uuid", randmoStr);
        AppHtlmUtils.showLoadGet(this, "getcaptcha", mapKeys, true, getString(R.string.current_obtion_code),
                new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean isState, String resultJson) {
                        if (isState) {
                            if (JsonUtil.isStatus(resultJson)) {
                                // codePath is the image address loaded through Glide; size comes
                                // from data.size and is the length getPhoneCode requires.
                                String url = JsonUtil.jsonDefaluTranString(resultJson, "codePath");
                                size = JsonUtil.requestJSONfindNameCount(resultJson, "data", "size");
                                GlideBaseUtils.glideBase(context, url, act_image_code, false, false, 0);
                            } else {
                                showShort(JsonUtil.errorMsg(resultJson));
                            }
                        } else {
                            showShort(R.string.service_error);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // waitThread is null until a countdown has started. Interrupting it wakes the sleeping
        // thread, so it stops without touching the destroyed views.
        if (waitThread != null) {
            waitThread.interrupt();
        }
    }
}
