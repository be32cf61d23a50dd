/*
 * Signs the user in, either with an account name and password or through WeChat or QQ via the
 * UMeng social SDK. initView restores the remember-me flag and any saved name and password. The
 * click handler gates every login action behind the agreement checkbox. A password login posts to
 * "login". A third-party login first gets the platform uid, then posts to "thirdlogin" and either
 * completes the login or sends the user to bind a phone number. Every successful path ends in
 * loginSuccess, which stores the server response and closes the screen.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.User;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.ScreenUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.save_pass)
    private TextView save_pass;
    @ViewInject(R.id.activity_login_login)
    private Button btn_login;
    @ViewInject(R.id.activity_login_register)
    private TextView tv_register;
    @ViewInject(R.id.activity_login_username)
    private EditText et_userName;
    @ViewInject(R.id.activity_login_password)
    private EditText et_passWord;
    @ViewInject(R.id.mAgreeCheckBox)
    private CheckBox mAgreeCheckBox;

    /**
     * The remember-me flag: loaded from preferences in initView, flipped by the save_pass view,
     * and written back in doLogin.
     */
    boolean isSave;
    ProgressDialog dialog;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    //判断用户名密码
    private boolean checkData() {
        // Only emptiness is checked, so a value of spaces passes and is sent to the server.
        if (TextUtils.isEmpty(et_userName.getText().toString())) {
            showShort("请输入账号");
            return false;
        }
        if (TextUtils.isEmpty(et_passWord.getText().toString())) {
            showShort("请输入密码");
            return false;
        }
        return true;
    }

    private boolean checkAgreement(){
        // Returns true only when the box is checked; otherwise it shows a prompt and returns
        // false.
        boolean isAreement = mAgreeCheckBox.isChecked();
        if (isAreement){
            return mAgreeCheckBox.isChecked();
        }else {
            showShort("请同意用户协议");
            return false;
        }
    }


    private void doLogin(String userName, String passWord) {
        mapKeys.put(AppHttpKey.LOGIN_NAME, userName);
        mapKeys.put(AppHttpKey.PASS_WORD, passWord);
        // The request is asynchronous, so the preference writes below run as soon as it is sent.
        // The remember-me choice is saved even if the login then fails.
        AppHtlmUtils.showLoadPost(this, "login", mapKeys, true, getString(R.string.current_load_login), new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isOk, String response) {
                if (isOk && JsonUtil.isStatus(response)) {
                    loginSuccess(response);
                } else {
                    // This also runs when isOk is false, so errorMsg receives whatever the failed
                    // request returned.
                    showShort(JsonUtil.errorMsg(response));
                }
            }
        });
        SPUtil spUtil = SPAppUtil.getAppCache();
        spUtil.setSPBoolean(QXApplication.getContext(), SPUtil.SAVE_USER, isSave);
        // With remember-me on, the name and password are stored as typed. With it off, both are
        // overwritten with "" so initView will not restore them later.
        if (isSave) {
            spUtil.setSPString(QXApplication.getContext(), SPUtil.SAVE_NAME, userName);
            spUtil.setSPString(QXApplication.getContext(), SPUtil.SAVE_PASS, passWord);
        } else {
            spUtil.setSPString(QXApplication.getContext(), SPUtil.SAVE_NAME, "");
            spUtil.setSPString(QXApplication.getContext(), SPUtil.SAVE_PASS, "");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dialog = new ProgressDialog(this);
        UMShareConfig config = new UMShareConfig();
        // Tells UMeng to run authorization whenever getPlatformInfo is called, not only when no
        // authorization is cached.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        SPUtil spUtil = SPAppUtil.getAppCache();
        isSave = spUtil.getSPBoolean(this, SPUtil.SAVE_USER, false);
        QXCommonUtil.setTextViewDrawableDirection(save_pass, 4, isSave ? R.mipmap.save_pass_select : R.mipmap.save_pass_normal);
        if (isSave) {
            String saveName = spUtil.getSPString(this, SPUtil.SAVE_NAME, "");
            String savePass = spUtil.getSPString(this, SPUtil.SAVE_PASS, "");
            // The password is restored only when a saved name exists as well.
            if (isRequestStr(saveName)) {
                et_userName.setText(saveName);
                if (isRequestStr(savePass)) {
                    et_passWord.setText(savePass);
                }
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    @Event({R.id.mPrivacyAgreement, R.id.mUserAgreement})
    private void showAgreement(View v) {
        // Any view other than the privacy link opens the user agreement.
        String type = v.getId() == R.id.mPrivacyAgreement ? "privacyAgreement" : "userAgreement";
        Bundle bundle = new Bundle();
        bundle.putString("key_agreement_type", type);
        openActivity(AppAgreementActivity.class, bundle);
    }

    @Event({R.id.back, R.id.forget_pass, R.id.save_pass, R.id.activity_login_login, R.id.activity_login_register, R.id.wx_login, R.id.qq_login})
    private void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.forget_pass:
                openActivity(ForgetPassActivity.class);
                break;
            case R.id.save_pass:
                isSave = !isSave;
                // Only the icon changes here; the new flag is not saved until the next password
                // login.
                QXCommonUtil.setTextViewDrawableDirection(save_pass, 4, isSave ? R.mipmap.save_pass_select : R.mipmap.save_pass_normal);
                break;
            case R.id.activity_login_login:
                // The keyboard is hidden first. The agreement is then checked before the fields,
                // so a missing agreement is reported even when the fields are empty.
                ScreenUtils.hideInputWindow(context, v);
                if (checkAgreement()){
                    if (checkData()) {
                        doLogin(et_userName.getText().toString(), et_passWord.getText().toString());
                    }
                }
                break;
            case R.id.activity_login_register:
                openActivity(RegisterActivity.class);
                break;
            case R.id.wx_login:
                if (checkAgreement()){
                    UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, infoauthListener);
                }
                break;
            case R.id.qq_login:
                if (checkAgreement()){
                    UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, infoauthListener);
                }
                break;
        }
    }

    UMAuthListener infoauthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.d("友盟认证 UMAuthListener onStart");
        }


        @Override
        public void onComplete(SHARE_MEDIA plat, int action, Map<String, String> data) {
            LogUtil.d("友盟认证 UMAuthListener onComplete");
            // The platform's "uid" entry is what the server receives as the third-party identity.
            String openid = data.get("uid");
            // The cached platform authorization is deleted at once, so the next third-party login
            // authorizes again.
            UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, plat, null);
            // The keys go into the shared mapKeys, and the whole map is serialized as JSON into a
            // single "data" field. Any entries left from an earlier doLogin are sent along with
            // them.
            mapKeys.put("uid", openid);
            // QQ maps to "1"; every other platform, here only WeChat, maps to "2".
            mapKeys.put("loginType", plat == SHARE_MEDIA.QQ ? "1" : "2");
            Map<String, String> map = new HashMap<>();
            map.put("data", JsonUtil.serialize(mapKeys));
            AppHtlmUtils.showLoadPost(LoginActivity.this, "thirdlogin", map, true, getString(R.string.current_load_login), new AppHtlmUtils.OnAppHttpListener() {

                @Override
                public void onAppHttpState(boolean isOk, String response) {
                    // Built up front so that both unbound-account branches can hand the platform
                    // type and uid to ThirdBindAccountActivity.
                    Bundle bundle = new Bundle();
                    bundle.putString("loginType", mapKeys.get("loginType"));
                    bundle.putString("uid", mapKeys.get("uid"));
                    // The response has three outcomes: a bound account logs in, an account without
                    // a phone goes to binding, and anything else shows the server's message.
                    if (isOk && JsonUtil.isOkOnlyStatus(response)) {
                        String dataResult = JsonUtil.requestJSONfindName(response, "data");
                        if (TextUtils.isEmpty(dataResult)) {
                            showShort("登录失败");
                            return;
                        }
                        User user = JsonUtil.requestJSONClazz(dataResult, User.class);
                        //这里是判断该账号是否已经绑定手机号
                        if (user == null || TextUtils.isEmpty(user.mobile)) {
                            // Finishing first means the bind screen replaces the login screen
                            // rather than stacking on top of it.
                            finish();
                            openActivity(ThirdBindAccountActivity.class, bundle);
                        } else {
                            loginSuccess(response);
                        }
                    } else if (JsonUtil.isOkEmptyStatus(response)) {
                        finish();
                        openActivity(ThirdBindAccountActivity.class, bundle);
                    } else {
                        showShort(JsonUtil.errorMsg(response));
                    }
                }
            });
        }


        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.e("友盟认证 UMAuthListener onError");
            // Authorization errors are only logged; the user sees no message and stays on this
            // screen.
            t.printStackTrace();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtil.d("友盟认证 UMAuthListener onCancel");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMeng receives its authorization result through this activity result, so without this
        // forwarding infoauthListener would not be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void loginSuccess(String response) {
        // The raw response is passed on whole; QXApplication extracts and keeps the login data.
        QXApplication.getInstance().saveLoginResult(response);
        showLong(R.string.login_sucess);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the UMeng instance tied to this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }
}
