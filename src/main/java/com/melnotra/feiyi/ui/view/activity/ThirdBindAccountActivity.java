/*
 * Binds a third-party login to a mobile number. initData reads loginType and uid from the bundle
 * and fetches an image captcha under a new random uuid; the reply gives the image path and the
 * expected code length. Asking for an SMS code needs a valid number and an image code of that
 * length, and sends the same uuid. Success starts a 60-second countdown thread that updates the
 * button through the handler. The bind request posts number, SMS code, loginType and uid, saves
 * the login result and closes the screen. Each request puts its keys into the shared mapKeys
 * rather than a fresh map.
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
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.VerificationUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_third_bind_account)
public class ThirdBindAccountActivity extends BaseActivity {


    @ViewInject(R.id.activity_register_username)
    private EditText userName;
    @ViewInject(R.id.activity_register_phone_code)
    private EditText act_code;
    @ViewInject(R.id.act_get_code)
    TextView act_get_code;
    @ViewInject(R.id.act_image_code)
    private ImageView act_image_code;
    @ViewInject(R.id.activity_register_image_code)
    private EditText image_code;
    /**
     * Stay null when no bundle is given and are then put into the bind request as they are.
     */
    private String mLoginType;
    private String mUid;
    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            mLoginType = bundle.getString("loginType");
            mUid = bundle.getString("uid");
        }
        setImageCode();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void setEvent() {

    }

    @Event({R.id.act_get_code, R.id.activity_register_back,
            R.id.activity_register_register, R.id.act_image_code})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.act_get_code:
                getPhoneCode();
                break;
            case R.id.act_image_code:
                setImageCode();
                break;
            case R.id.activity_register_back:
                finish();
                break;
            case R.id.activity_register_register:
                // Only the mobile field is checked before binding; the SMS code is sent as typed.
                if (checkData()) {
                    doBind(userName.getText().toString(), act_code.getText().toString());
                }
                break;
        }
    }

    private void doBind(String userName, String captcha) {
        mapKeys.put("mobile", userName);
        mapKeys.put(AppHttpKey.CAPTCHA, captcha);
        mapKeys.put("loginType", mLoginType);
        mapKeys.put("uid", mUid);
        // On success the response is saved through QXApplication as the login result before the
        // screen finishes; on failure the server's message is shown.
        AppHtlmUtils.showLoadPost(ThirdBindAccountActivity.this, "improve", mapKeys, true,
                getString(R.string.current_load_login), new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean errorNo, String requestString) {
                        if (errorNo && JsonUtil.isStatus(requestString)) {
                            QXApplication.getInstance().saveLoginResult(requestString);
                            showLong("注册成功");
                            finish();
                        } else {
                            showShort(JsonUtil.errorMsg(requestString));
                        }
                    }
                });
    }

    //获取 手机验证码
    private void getPhoneCode() {

        // judgePhoneNums already shows the format message, so this returns without another one.
        String mobile = userName.getText().toString();
        //判断手机号码输入是否正确
        if (!judgePhoneNums(mobile))
            return;

        if (TextUtils.isEmpty(image_code.getText())) {
            showShort(R.string.please_num_code);
            return;
        }

        // size comes from the last captcha response. For example, with size 4 the entry "ab1" is
        // rejected. Until a response arrives size is 0, so any non-empty entry fails here.
        if (size != getEditToString(image_code).length()) {
            showShort(R.string.please_num_sure_code);
            return;
        }

        updateVerification(mobile);
    }

    //发送短信验证码判断
    private void updateVerification(String mobile) {
        // The uuid sent below is the one that fetched the current image, since the typed code
        // answers that image.
        if (!judgePhoneNums(mobile)) {
            showShort(R.string.mobile_phone_format_is_wrong);
            return;
        }
        //得到随机字符串，就是UUID
        mapKeys.put("uuid", randmoStr);
        String editToString = getEditToString(image_code);
        if (!isRequestStr(editToString)) {
            showShort(R.string.please_num_code);
            return;
        }
        mapKeys.put("code", editToString);
        mapKeys.put("type", "1");
        mapKeys.put("mobile", mobile);

        AppHtlmUtils.showLoadPost(ThirdBindAccountActivity.this, "sendsms", mapKeys, true,
                getString(R.string.current_obtion_code), new AppHtlmUtils.OnAppHttpListener() {


                    @Override
                    public void onAppHttpState(boolean errorNo, String requestString) {
                        if (!errorNo) {
                            showShort(R.string.service_error);
                            return;
                        }
                        // Only a successful status disables the button and starts the countdown; a
                        // failure leaves it enabled for another try.
                        if (JsonUtil.isStatus(requestString)) {
                            act_get_code.setEnabled(false);
                            startWaiting();
                        } else {
                            showShort(JsonUtil.errorMsg(requestString));
                            return;
                        }
                    }
                });
    }

    // 倒计时60秒
    private final int TIME_WAITING = 60;
    int countdown = TIME_WAITING;
    Thread waitThread;// 倒计时线程，onDestroy 时打断
    /**
     * Built during construction on the main thread, so messages from the countdown thread are
     * handled there, where the button may be changed. -9 shows the remaining seconds; -8 restores
     * the label, re-enables the button and resets countdown to 60.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 因为Message可以发送多种类型的信息，我们通过what来判断是哪一条
            if (msg.what == -9) {
                //显示倒计时
                act_get_code.setText("重新发送(" + countdown + ")");
            } else if (msg.what == -8) {
                // 重置发送验证按钮
                act_get_code.setText(R.string.obtion_code);
                setGetCodeEnable(true);
                // 完成后重置计时
                countdown = TIME_WAITING;
            }
        }
    };

    private void startWaiting() {
        setGetCodeEnable(false);
        act_get_code.setText("重新发送(" + countdown + ")");
        // Each pass posts the current value, sleeps a second and then decrements, so the label
        // reads 60, 59 … 1, and the reset message follows once countdown reaches 0. An interrupt
        // returns without posting the reset.
        waitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdown > 0) {
                    handler.sendEmptyMessage(-9);
                    // if the time less then zero,break
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;// 界面已销毁
                    }
                    countdown--;
                }
                // send message to reset the button
                handler.sendEmptyMessage(-8);
            }
        });
        waitThread.start();
    }

    /**
     * 判断手机号码是否合理
     */
    private boolean judgePhoneNums(String phoneNums) {
        if (QXCommonUtil.isMobileNO(phoneNums)) {
            return true;
        }
        showShort(R.string.mobile_phone_format_is_wrong);
        return false;
    }

    /**
     * Six random characters from setImageCode, sent as uuid with both the captcha fetch and the
     * SMS request.
     */
    String randmoStr;
    /**
     * Expected image code length, read from data.size in the captcha response.
     */
    int size;


    private void setImageCode() {
        // A new uuid is made on each call, including each tap on the image, and the new image is
        // fetched under it.
        randmoStr = QXCommonUtil.randomStr(6);
        mapKeys.put("uuid", randmoStr);
        AppHtlmUtils.showLoadGet(ThirdBindAccountActivity.this,
                "getcaptcha", mapKeys, true,
                getString(R.string.current_obtion_code), new AppHtlmUtils.OnAppHttpListener() {

                    @Override
                    public void onAppHttpState(boolean errorNo, String requestString) {
                        if (!errorNo) {
                            showShort(R.string.service_error);
                            return;
                        }
                        if (JsonUtil.isStatus(requestString)) {
                            String codePath = JsonUtil.jsonDefaluTranString(requestString, "codePath");
                            // codePath is loaded into act_image_code through GlideBaseUtils, and
                            // size feeds the length check in getPhoneCode.
                            size = JsonUtil.requestJSONfindNameCount(requestString, "data", "size");
                            GlideBaseUtils.glideBase(context, codePath, act_image_code, false, false, 0);
                        } else {
                            showShort(JsonUtil.errorMsg(requestString));
                            return;
                        }
                    }
                });
    }

    private boolean checkData() {
        if (!VerificationUtils.checkUserName(ThirdBindAccountActivity.this, userName)) {
            return false;
        }
        return true;
    }

    /**
     * Enabled, clickable and focusable are switched together so the button cannot be used while
     * the countdown runs.
     */
    private void setGetCodeEnable(boolean getCodeEnable) {
        act_get_code.setEnabled(getCodeEnable);
        act_get_code.setClickable(getCodeEnable);
        act_get_code.setFocusable(getCodeEnable);
    }


    /**
     * Opens AppAgreementActivity with key_agreement_type set to "registerAgreement".
     */
    @Event(value = {R.id.activity_register_agreement})
    private void showAgreement(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("key_agreement_type", "registerAgreement");
        openActivity(AppAgreementActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interrupt ends the countdown's sleep, so the thread returns instead of posting more
        // messages to this screen.
        if (waitThread != null) {
            waitThread.interrupt();
        }
    }
}
