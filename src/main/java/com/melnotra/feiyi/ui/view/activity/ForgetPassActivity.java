/*
 * Resets a password in three steps. On start, setImageCode requests an image captcha tied to a
 * random 6-character uuid. Sending an SMS code needs a valid phone number and a captcha of the
 * expected length; the same uuid is sent with it, and success starts a countdown. The countdown
 * runs on a worker thread and reports each tick and the end to a main-thread Handler. Submit posts
 * the phone, SMS code and new password and closes the page on success. mapKeys, randmoStr, size
 * and countdown are the state these steps share.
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
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//忘记密码页面
@ContentView(R.layout.activity_forget_password)
public class ForgetPassActivity extends BaseActivity {

    @ViewInject(R.id.act_phone)
    EditText act_phone;
    @ViewInject(R.id.email_code)
    EditText email_code;
    @ViewInject(R.id.new_edit)
    EditText new_edit;
    @ViewInject(R.id.act_get_code)
    TextView act_get_code;
    /**
     * Decremented by the worker thread, read by the handler for the label, and reset to 60 by the
     * handler when the countdown ends.
     */
    int countdown = 60;
    Thread waitThread;// 倒计时线程，onDestroy 时打断

    @ViewInject(R.id.activity_forget_image_code)
    private EditText image_code;
    @ViewInject(R.id.act_image_code)
    private ImageView act_image_code;

    /**
     * The uuid sent with the captcha request and again with the SMS request, so both refer to the
     * same image.
     */
    String randmoStr;
    /**
     * Expected captcha length taken from the captcha reply; getPhoneCode compares the typed length
     * against it.
     */
    int size;

    @Override
    protected void setEvent() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // The first captcha is loaded as soon as the page starts.
        setImageCode();
    }

    @Event(value = {R.id.back, R.id.act_get_code, R.id.sumbit, R.id.act_image_code})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.act_get_code:
                getPhoneCode();
                break;
            case R.id.sumbit:
                String phoneNumber = getEditToString(act_phone);
                String phoneCode = getEditToString(email_code);
                String newPass = getEditToString(new_edit);
                // Fields are checked in order phone, SMS code, new password, and only the first
                // empty one gets a message.
                if (!isRequestStr(phoneNumber)) {
                    showShort(R.string.please_edit_phone_number);
                    return;
                }
                if (!isRequestStr(phoneCode)) {
                    showShort(R.string.please_edit_phone_code);
                    return;
                }
                if (!isRequestStr(newPass)) {
                    showShort(R.string.please_edit_new_pass);
                    return;
                }
                // The phone number goes under the literal key mobile, the same key sendsms uses.
                mapKeys.put("mobile", phoneNumber);
                mapKeys.put(AppHttpKey.CAPTCHA, phoneCode);
                mapKeys.put(AppHttpKey.PASSWORD, newPass);
                AppHtlmUtils.showLoadPost(this, "forgetPwd", mapKeys, true, getString(R.string.current_find_pass), new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean isSucess, String jsonResult) {
                        if (isSucess) {
                            boolean status = JsonUtil.isStatus(jsonResult);
                            if (status) {
                                //找回成功
                                showShort(R.string.find_pass_sucess);
                                // The page closes only when the server reports success.
                                finish();
                            } else {
                                String string = JsonUtil.errorMsg(jsonResult);
                                showShort(string);
                            }
                        } else {
                            showShort(R.string.service_error);
                        }
                    }
                });
                break;
            case R.id.act_image_code:
                // Tapping the image fetches a new captcha under a new uuid.
                setImageCode();
                break;
        }
    }

    private void getPhoneCode() {

        String phone = act_phone.getText().toString();
        if (!judgePhoneNums(phone)) {
            return;
        }
        // Three checks run before any request: phone format, a non-empty captcha, then the captcha
        // length, e.g. size 4 and typed "ab1" is rejected.
        if (TextUtils.isEmpty(image_code.getText())) {
            showShort(R.string.please_num_code);
            return;
        }
        // Only the length is checked here; whether the characters match is left to the server.
        if (size != getEditToString(image_code).length()) {
            showShort(R.string.please_num_sure_code);
            return;
        }
        updateVerification(phone);
    }

    private boolean judgePhoneNums(String phoneNums) {
        if (QXCommonUtil.isMobileNO(phoneNums)) {
            return true;
        }
        showShort(R.string.mobile_phone_format_is_wrong);
        return false;
    }

    private void updateVerification(String phoneNumber) {
        if (!judgePhoneNums(phoneNumber)) {
            showShort(R.string.mobile_phone_format_is_wrong);
            return;
        }
        // Uses the uuid from the latest setImageCode, so a reloaded image must be re-entered.
        mapKeys.put("uuid", randmoStr);
        String image_code = getEditToString(this.image_code);
        if (!isRequestStr(image_code)) {
            showShort(R.string.please_num_code);
            return;
        }
        mapKeys.put("code", image_code);
        mapKeys.put("type", "1");
        mapKeys.put("mobile", phoneNumber);
        // The SMS request carries uuid, captcha, type and mobile in the shared map.
        AppHtlmUtils.showLoadPost(this, "sendsms", mapKeys, true, getString(R.string.current_obtion_code), new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String jsonResult) {
                if (isSucess) {
                    boolean status = JsonUtil.isStatus(jsonResult);
                    if (status) {
                        // The button is disabled only after the server accepts the request, so a
                        // failed send leaves it usable.
                        act_get_code.setEnabled(false);
                        startWaiting();
                    } else {
                        String string = JsonUtil.errorMsg(jsonResult);
                        showShort(string);
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    /**
     * Shows the starting count at once, then ticks from the worker thread: each pass sends -9 and
     * sleeps one second, so starting at 60 the label counts down over about 60 seconds before -8
     * restores the button.
     */
    private void startWaiting() {
        setGetCodeEnable(false);
        act_get_code.setText("\u91cd\u65b0\u53d1\u9001(" + countdown + ")");
        waitThread = new Thread(new Runnable() {
            @Override
            public void run() {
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
                // Sent once the loop runs out, telling the handler to restore the button.
                handler.sendEmptyMessage(-8);
            }
        });
        waitThread.start();
    }

    /**
     * Enabled, clickable and focusable are always switched together, so the button is either fully
     * usable or fully blocked.
     */
    private void setGetCodeEnable(boolean b) {
        act_get_code.setEnabled(b);
        act_get_code.setClickable(b);
        act_get_code.setFocusable(b);
    }

    private void setImageCode() {
        // A new uuid on every load; the map entry is overwritten for this request.
        randmoStr = QXCommonUtil.randomStr(6);
        mapKeys.put("uuid", randmoStr);
        AppHtlmUtils.showLoadGet(this, "getcaptcha", mapKeys, true, getString(R.string.current_obtion_code), new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String jsonResult) {
                if (isSucess) {
                    boolean status = JsonUtil.isStatus(jsonResult);
                    if (status) {
                        String thumbnail = JsonUtil.jsonDefaluTranString(jsonResult, "codePath");
                        // size comes from data.size and the image address from codePath.
                        size = JsonUtil.requestJSONfindNameCount(jsonResult, "data", "size");
                        GlideBaseUtils.glideBase(context, thumbnail, act_image_code, false, false, 0);
                    } else {
                        String string = JsonUtil.errorMsg(jsonResult);
                        showShort(string);
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    /**
     * Created during field setup on the main thread, so its messages run there and may touch
     * views; -9 refreshes the label and -8 resets the button and the count.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                act_get_code.setText("\u91cd\u65b0\u53d1\u9001(" + countdown + ")");
            } else if (msg.what == -8) {
                act_get_code.setText(R.string.obtion_code);
                setGetCodeEnable(true);
                // The count is reset only on -8, so the next send starts again from 60.
                countdown = 60;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // waitThread is null if no SMS was sent; otherwise interrupting it stops further messages
        // to the handler.
        if (waitThread != null) {
            waitThread.interrupt();
        }
    }
}
