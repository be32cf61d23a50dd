/*
 * Runs a registration screen in three steps. On start it fetches an image captcha under a fresh
 * six-character random key. The user then requests an SMS code by sending the phone number and the
 * typed captcha under that same key. Finally the account fields and the SMS code are posted to the
 * register endpoint. randmoStr ties the captcha image to the SMS request, and size holds the
 * captcha length returned with the image. After an SMS is sent, a background thread counts down
 * from 60 seconds and posts updates through a Handler that keeps the resend button disabled until
 * the count ends; onDestroy interrupts that thread.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.VerificationUtils;
import com.melnotra.feiyi.utils.network.ApiRequest;
import com.melnotra.feiyi.utils.network.ApiResponseHandlerImpl;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.melnotra.feiyi.utils.network.DataInterface;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.activity_register_username)
    private EditText userName;
    @ViewInject(R.id.activity_register_password)
    private EditText password;
    @ViewInject(R.id.activity_register_password_enter)
    private EditText passwordEnter;
    @ViewInject(R.id.activity_register_phone)
    private EditText phone;
    @ViewInject(R.id.activity_register_carc)
    private EditText cardNumber;
    @ViewInject(R.id.activity_register_agree_cb)
    private CheckBox checkBox;
    @ViewInject(R.id.activity_register_image_code)
    private EditText image_code;
    @ViewInject(R.id.act_image_code)
    private ImageView act_image_code;
    @ViewInject(R.id.activity_register_phone_code)
    private EditText act_code;
    @ViewInject(R.id.act_get_code)
    TextView act_get_code;

    /**
     * Key made by setImageCode and sent as "uuid" both when fetching the captcha and when
     * requesting the SMS; each new image replaces it, so the SMS request carries the key of the
     * most recently requested image.
     */
    String randmoStr;
    /**
     * Captcha length read from the captcha response under "data"/"size"; while it is still 0,
     * getPhoneCode rejects any typed captcha, because a non-empty entry can never have length 0.
     */
    int size;


    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // A captcha is requested each time the screen initializes; tapping the image requests
        // another one.
        setImageCode();
    }

    /**
     * Sends the five values as form key/values to DataInterface.IP_HOST + "register"; the captcha
     * argument receives the SMS code from act_code (see the call in viewOnClick), not the image
     * captcha. Only the success path is overridden here.
     */
    private void doRegister(String userName,String passWord,String phoneNumber,String cardNumber,String captcha){
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("loginName",userName));
        list.add(new KeyValue("password",passWord));
        list.add(new KeyValue("mobile",phoneNumber));
        list.add(new KeyValue("idCard",cardNumber));
        list.add(new KeyValue(AppHttpKey.CAPTCHA,captcha));
        new ApiRequest().post(list, DataInterface.IP_HOST + "register", new ApiResponseHandlerImpl<String>(context,true,"注册中，请稍候...") {
            @Override
            public void onSuccess(String responseStr) {
                // The base handler's success processing runs first; the toast and finish() follow
                // it.
                super.onSuccess(responseStr);
                showLong("注册成功");
                finish();
            }
        });
    }

    @Override
    protected void setEvent() {

    }

    @Event(value = R.id.activity_register_agree_tv)
    private void showAgreement(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("key_agreement_type", "registerAgreement");
        openActivity(AppAgreementActivity.class, bundle);
    }

    /**
     * A single handler for four views, dispatched by view id; a view id not listed in the
     * annotation never reaches this method.
     */
    @Event(value = {R.id.activity_register_back,R.id.activity_register_register,R.id.act_get_code,R.id.act_image_code})
    private void viewOnClick(View view) {
        int id = view.getId();
        if(id  == R.id.act_get_code){
            getPhoneCode();
        }else if(id  == R.id.act_image_code){
            setImageCode();
        }else if(id  == R.id.activity_register_back){
            finish();
        }else if(id  == R.id.activity_register_register){
            // act_code is not checked in checkData, so its text is posted as it is, even when
            // empty.
            if (checkData()){
                doRegister(userName.getText().toString(),password.getText().toString(),phone.getText().toString(),cardNumber.getText().toString(),act_code.getText().toString());
            }
        }
    }

    /**
     * Before an SMS is requested, three checks must pass: a valid phone (judgePhoneNums shows its
     * own toast), a non-empty captcha, and a captcha whose length equals size. For example, with
     * size 4 and "ab1" typed, the please_num_sure_code toast shows and no request is sent.
     */
    private void getPhoneCode(){
        String phoneNum = phone.getText().toString();
        if (!judgePhoneNums(phoneNum)) {
            return;
        }else if(TextUtils.isEmpty(image_code.getText())){
            showShort(R.string.please_num_code);
            return;
        }else if(size!=getEditToString(image_code).length()){
            showShort(R.string.please_num_sure_code);
            return;
        }
        updateVerification(phoneNum);
    }

    private void updateVerification(String targetNumber) {
        if (!judgePhoneNums(targetNumber)) {
            showShort(R.string.mobile_phone_format_is_wrong);
            return;
        }
        // The uuid is written before the request so that the typed captcha goes out with the key
        // of the image currently shown.
        mapKeys.put("uuid", randmoStr);
        String verifyCode = getEditToString(image_code);
        if(!isRequestStr(verifyCode)){
            showShort(R.string.please_num_code);
            return;
        }
        mapKeys.put("code", verifyCode);
        mapKeys.put("type", "0");
        mapKeys.put("mobile", targetNumber);
        // POSTs to "sendsms" with type "0". A success status disables the button and starts the
        // countdown, an error status shows the server's message, and a failed request shows
        // service_error.
        AppHtlmUtils.showLoadPost(this, "sendsms", mapKeys, true, getString(R.string.current_obtion_code),
                new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean isOk, String request) {
                        if (isOk) {
                            if (JsonUtil.isStatus(request)) {
                                act_get_code.setEnabled(false);
                                startWaiting();
                            } else {
                                showShort(JsonUtil.errorMsg(request));
                            }
                        } else {
                            showShort(R.string.service_error);
                        }
                    }
                });
    }

    /**
     * Disables the button, shows the starting count, then posts -9 once per second while countdown
     * is above 0, and -8 at the end. From 60 this sends 60 update messages; the final -8 arrives
     * about 60 seconds later.
     */
    private void startWaiting() {
        setGetCodeEnable(false);
        act_get_code.setText("重新发送(" + countdown + ")");
        waitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdown > 0) {
                    handler.sendEmptyMessage(-9);
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        // An interrupt comes from onDestroy and ends the countdown.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Returning here skips the -8 message, so after an interrupt the button is
                        // not re-enabled and countdown is not reset.
                        return;// 界面已销毁
                    }
                    countdown--;
                }
                handler.sendEmptyMessage(-8);
            }
        });
        waitThread.start();
    }

    private final int TIME_WAITING = 60;// 最大请求等待时间 60 秒
    /**
     * Decremented on the worker thread, then read and reset to TIME_WAITING on the main thread
     * through the handler.
     */
    int countdown = TIME_WAITING;
    Thread waitThread;// 倒计时线程，onDestroy 时打断

    /**
     * Built with the no-argument constructor during activity construction, so it is bound to that
     * thread's looper; view updates therefore run there, not on the worker thread. -9 refreshes
     * the label, and -8 restores the label, the button and the counter.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                act_get_code.setText("重新发送(" + countdown + ")");
            } else if (msg.what == -8) {
                act_get_code.setText(R.string.obtion_code);
                setGetCodeEnable(true);
                countdown = TIME_WAITING;
            }
        }
    };

    /**
     * Shows the format toast itself on failure, so callers only need to return.
     */
    private boolean judgePhoneNums(String phoneNums) {
        if (QXCommonUtil.isMobileNO(phoneNums)) {
            return true;
        }
        showShort(R.string.mobile_phone_format_is_wrong);
        return false;
    }

    /**
     * Each call makes a new six-character key and stores it in both randmoStr and mapKeys before
     * the GET to "getcaptcha". On success it reads codePath and size from the response and loads
     * the image into act_image_code.
     */
    private void setImageCode() {
        randmoStr = QXCommonUtil.randomStr(6);
        mapKeys.put("uuid", randmoStr);
        AppHtlmUtils.showLoadGet(this, "getcaptcha", mapKeys, true, getString(R.string.current_obtion_code),
                new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean isOk, String request) {
                        if (isOk) {
                            if (JsonUtil.isStatus(request)) {
                                String imageCodePath = JsonUtil.jsonDefaluTranString(request, "codePath");
                                size = JsonUtil.requestJSONfindNameCount(request,"data","size");
                                GlideBaseUtils.glideBase(context, imageCodePath, act_image_code, false, false, 0);
                            } else {
                                showShort(JsonUtil.errorMsg(request));
                            }
                        } else {
                            showShort(R.string.service_error);
                        }
                    }
                });
    }

    /**
     * The checks run in this order and stop at the first failure, so only one message appears:
     * user name, password, confirmation present, both passwords equal, phone, ID card only when
     * filled in, then the agreement box. An empty ID card passes.
     */
    private boolean checkData(){
        if (!VerificationUtils.checkUserName(this,userName)){
            return false;
        }
        if (!VerificationUtils.checkPassword(this,password)){
            return false;
        }
        if (TextUtils.isEmpty(passwordEnter.getText().toString())){
            showShort("请确认密码");
            return false;
        }
        if (!password.getText().toString().equals(passwordEnter.getText().toString())){
            showShort("两次密码输入不一致");
            return false;
        }
        if (!VerificationUtils.checkMoblePhone(this,phone)){
            return false;
        }
        if (!TextUtils.isEmpty(cardNumber.getText().toString())&& !VerificationUtils.iscardNumber(cardNumber.getText().toString())){
            showShort("身份证格式不正确");
            return false;
        }
        if (!checkBox.isChecked()){
            showShort("请同意用户协议");
            return false;
        }
        return true;
    }

    /**
     * Clickable and focusable are switched together with enabled, so the button ignores taps while
     * a code is pending.
     */
    private void setGetCodeEnable(boolean able) {
        act_get_code.setEnabled(able);
        act_get_code.setClickable(able);
        act_get_code.setFocusable(able);// 防止用户连点
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interrupt wakes the sleeping worker through InterruptedException, so it stops
        // posting to a destroyed screen.
        if (waitThread != null) {
            waitThread.interrupt();
        }
    }
}
