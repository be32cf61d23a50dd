/*
 * Runs the account centre screen: it shows either the logged-in user's name, phone and avatar or a
 * login prompt, and routes each row to its screen. initData decides the state from LoginUserInfo
 * and, when a network is available, refreshes the user from the server and writes it back to the
 * login cache. A local "app.qx.login" broadcast re-runs loginState. Password change, phone change
 * and cancellation are started for a result so that a RESULT_OK return calls initData again. The
 * push setting is read from and saved to app preferences, and the receiver is unregistered in
 * onDestroy.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.User;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.AppUpdateUtil;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.dialog.CancellationDialog;
import com.melnotra.feiyi.utils.dialog.DialogUtil;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mycenter)
public class MyCenterActivity extends BaseActivity {

    @ViewInject(R.id.my_center_user_info_linear)
    private LinearLayout my_center_user_info_linear;

    @ViewInject(R.id.quit)
    private TextView quit;

    @ViewInject(R.id.frgment_mycenter_login)
    private TextView frgment_mycenter_login;

    @ViewInject(R.id.fragment_mycenter_name)
    private TextView tv_name;
    @ViewInject(R.id.fragment_mycenter_phone)
    private TextView tv_phone;
    @ViewInject(R.id.fragment_mycenter_icon)
    private ImageView iv_icon;

    @ViewInject(R.id.fragment_mycenter_photo_rl)
    private RelativeLayout photo_rela;

    @ViewInject(R.id.mVersionInfoTextView)
    private TextView mVersionInfoTextView;

    @ViewInject(R.id.mOpenPushCheckBox)
    private CheckBox mOpenPushCheckBox;

    /**
     * Both are set in initView and used again in onDestroy to unregister the same receiver.
     */
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;

    /**
     * Three distinct request codes let onActivityResult tell which started screen returned; any of
     * them with RESULT_OK triggers a refresh.
     */
    private final int REQUEST_CHANGE_PWD = 100;
    private final int REQUEST_CHANGE_PHONE = 200;
    private final int REQUEST_CANCELLATION = 300;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return changes nothing on screen.
        if (RESULT_OK != resultCode) return;
        // 修改密码、手机号码或注销账号后刷新
        if (REQUEST_CHANGE_PWD == requestCode || REQUEST_CHANGE_PHONE == requestCode || REQUEST_CANCELLATION == requestCode) {
            initData();
        }
    }

    @Override
    protected void initData() {
        if (LoginUserInfo.checkUserLogin()) {
            loginState();
            // The server refresh runs only when isNetworkAvailable returns non-zero; otherwise the
            // cached user from loginState is all that is shown.
            if (QXCommonUtil.isNetworkAvailable(QXApplication.getContext()) != 0) {
                getMyIofoData();
            }
        } else {
            // Unlike loginState's logged-out branch, this one also resets the avatar to the
            // default image, so a logged-out user does not keep the last photo.
            quit.setVisibility(View.GONE);
            iv_icon.setImageResource(R.mipmap.activity_my_user_img_default);
            // 提示登录
            frgment_mycenter_login.setVisibility(View.VISIBLE);
            my_center_user_info_linear.setVisibility(View.GONE);
        }
    }

    @Event(value = {R.id.fragment_mycenter_fixpassword_rl,
            R.id.fragment_mycenter_collection_rl,
            R.id.fragment_mycenter_share_rl,
            R.id.fragment_mycenter_datainfo_rl,
            R.id.fragment_mycenter_photo_rl,
            R.id.fragment_mycenter_update_rl,
            R.id.fragment_mycenter_icon,
            R.id.fragment_mycenter_update_pass_rl,
            R.id.fragment_mycenter_cancellation_rl,
            R.id.frgment_mycenter_login,
            R.id.fragment_mycenter_message_rl,
            R.id.back,
            R.id.quit
    })
    private void viewOnClick(View view) {
        int id = view.getId();
        // Rows that need an account send a logged-out user to the login screen instead; back,
        // login, share, app update and quit are not in the list and always run their own action.
        if (!LoginUserInfo.checkUserLogin() &&
                (id == R.id.fragment_mycenter_fixpassword_rl ||
                        id == R.id.fragment_mycenter_collection_rl ||
                        id == R.id.fragment_mycenter_datainfo_rl ||
                        id == R.id.fragment_mycenter_message_rl ||
                        id == R.id.fragment_mycenter_update_pass_rl ||
                        id == R.id.fragment_mycenter_icon ||
                        id == R.id.fragment_mycenter_cancellation_rl ||
                        id == R.id.fragment_mycenter_photo_rl
                )) {
            openActivity(LoginActivity.class);
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fragment_mycenter_fixpassword_rl:
                startActivityForResult(new Intent(this, EditPasswordActivity.class), REQUEST_CHANGE_PWD);
                break;
            case R.id.frgment_mycenter_login:
                // 登陆
                openActivity(LoginActivity.class);
                break;
            case R.id.fragment_mycenter_collection_rl:
                openActivity(MyCollectionActivity.class);
                break;
            case R.id.fragment_mycenter_message_rl:
                openActivity(MyMessageListActivity.class);
                break;
            // Both the data-info row and the avatar fall through to the same profile screen.
            case R.id.fragment_mycenter_datainfo_rl:
            case R.id.fragment_mycenter_icon:
                openActivity(MyDataInfoActivity.class);
                break;
            case R.id.fragment_mycenter_share_rl:
                openActivity(ShareActivity.class);
                break;
            case R.id.fragment_mycenter_update_pass_rl:
                // This row opens the phone-change screen and is tracked with REQUEST_CHANGE_PHONE
                // so a successful change refreshes the shown number.
                startActivityForResult(new Intent(this, MyUpdatePhoneActivity.class), REQUEST_CHANGE_PHONE);
                break;
            case R.id.fragment_mycenter_cancellation_rl:
                go2CancellationPage();
                break;
            case R.id.quit:
                DialogUtil.showMessageDialog(this, "确定退出账号？", null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the stored user and closes the screen only after the user
                                // confirms; cancel passes a null listener and does nothing.
                                LoginUserInfo.clearUser();
                                MyCenterActivity.this.finish();
                            }
                        }, "取消", null);
                break;
            case R.id.fragment_mycenter_photo_rl:
                openActivity(MyPhotoActivity.class);
                break;
            case R.id.fragment_mycenter_update_rl:
                AppUpdateUtil.appUpdate(this, my_center_user_info_linear, true);
                break;
        }
    }

    /**
     * Two steps: the dialog asks first, and only its confirm button starts the cancellation screen
     * for a result, whose RESULT_OK re-runs initData.
     */
    private void go2CancellationPage() {
        CancellationDialog cancellationDialog = new CancellationDialog(this);
        cancellationDialog.setOnCancellationButtonClickedListener(new CancellationDialog.OnCancellationButtonClickedListener() {
            @Override
            public void onCancellationButtonClicked() {
                Intent intent = new Intent(MyCenterActivity.this, CancellationActivity.class);
                startActivityForResult(intent, REQUEST_CANCELLATION);
            }
        });
        cancellationDialog.show();
    }

    @Event(value = {R.id.mPrivacyAgreement, R.id.mUserAgreement})
    private void showAgreement(View view) {
        // Any view other than the privacy link, which here can only be the user agreement link,
        // maps to userAgreement.
        String agreementType;
        if (view.getId() == R.id.mPrivacyAgreement) {
            agreementType = "privacyAgreement";
        } else {
            agreementType = "userAgreement";
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_agreement_type", agreementType);
        openActivity(AppAgreementActivity.class, bundle);
    }

    @Event(value = {R.id.mIcpTextView})
    private void showIcpH5(View view) {
        // Builds a throwaway Museum carrying only a URL, title and content to reuse the detail
        // screen's sticky-event input.
        Museum museum = new Museum();
        museum.detailUrl = "https://beian.miit.gov.cn/";
        museum.title = "ICP备案查询";
        museum.content = "通管局ICP备案查询页面";


        // Posted sticky so EventBus keeps the event and hands it to the opened screen when it
        // registers, even though that happens after this call.
        EventBus.getDefault().postSticky(new MessageEvent(JsonUtil.serialize(museum)));
        openActivity(AppProjectDetailActivity.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The application context is used so the manager does not hold this activity; the receiver
        // itself is still removed in onDestroy.
        this.broadcastManager = LocalBroadcastManager.getInstance(QXApplication.getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.qx.login");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-reads the login state when the login broadcast arrives, which updates this
                // screen after a login started from here.
                loginState();
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, filter);

        mVersionInfoTextView.setText(MessageFormat.format("当前版本：{0}", QXCommonUtil.getVersionName()));
        // Push is treated as on when no value has been stored yet.
        mOpenPushCheckBox.setChecked(SPAppUtil.getAppCache().getSPBoolean(this, SPUtil.APP_IS_OPEN_PUSH_BOOLEAN, true));
        mOpenPushCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPAppUtil.getAppCache().setSPBoolean(this, SPUtil.APP_IS_OPEN_PUSH_BOOLEAN, isChecked);
            // Saves the new choice first so that initUMeng reads the updated setting.
            QXApplication.getInstance().initUMeng();
        });
    }

    /**
     * Shows cached data only and makes no request; the server copy is loaded by getMyIofoData.
     */
    private void loginState() {
        if (LoginUserInfo.checkUserLogin()) {
            User user = LoginUserInfo.getUser();
            if (user != null) {
                tv_name.setText(setAttributeText(user.nickName));
                tv_phone.setText(user.mobile);
                photo_rela.setVisibility(user.isInheritor() ? View.VISIBLE : View.GONE);
                // An empty headPhoto leaves the current avatar in place instead of loading a blank
                // URL.
                if (!TextUtils.isEmpty(user.headPhoto))
                    GlideBaseUtils.glideHead(context, user.headPhoto, iv_icon, false, true, 0);
            }

            quit.setVisibility(View.VISIBLE);
            frgment_mycenter_login.setVisibility(View.GONE);
            my_center_user_info_linear.setVisibility(View.VISIBLE);
        } else {
            quit.setVisibility(View.GONE);
            // 提示登录
            frgment_mycenter_login.setVisibility(View.VISIBLE);
            my_center_user_info_linear.setVisibility(View.GONE);
        }
    }

    private void getMyIofoData() {
        // Reuses the shared mapKeys; the false flag differs from the detail screen's request,
        // whose call passes true.
        AppHtlmUtils.showLoadGet(this, "personal/getUserInfo", mapKeys, false, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean stateResult, String ret) {
                if (stateResult) {
                    if (JsonUtil.isStatus(ret)) {
                        // The user object sits under the reply's data field; an empty result
                        // leaves the screen as loginState set it.
                        String json = JsonUtil.requestJSONfindName(ret, "data");
                        /**
                         * 我的信息
                         */
                        if (isRequestStr(json)) {
                            User user = JsonUtil.requestJSONClazz(json, User.class);
                            // The fresh user is written to the login cache before the views are
                            // updated, so later loginState calls show the same data.
                            LoginUserInfo.updateUser(user);
                            if (user != null) {
                                MyCenterActivity.this.tv_name.setText(setAttributeText(user.nickName));
                                MyCenterActivity.this.tv_phone.setText(user.mobile);
                                if (!TextUtils.isEmpty(user.headPhoto))
                                    GlideBaseUtils.glideHead(context, user.headPhoto, MyCenterActivity.this.iv_icon, false, true, 0);
                                MyCenterActivity.this.photo_rela.setVisibility(user.isInheritor() ? View.VISIBLE : View.GONE);

                                // Sets the logged-in layout again, since the reply can arrive
                                // after the screen changed state.
                                MyCenterActivity.this.quit.setVisibility(View.VISIBLE);
                                MyCenterActivity.this.frgment_mycenter_login.setVisibility(View.GONE);
                                MyCenterActivity.this.my_center_user_info_linear.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Only a transport failure shows a message; a reply with a bad status is
                    // ignored silently.
                    showShort(R.string.service_error);
                }
            }
        });
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both must be non-null because initView may not have finished; the receiver is removed
        // from the same manager it was registered with.
        if (broadcastManager != null && this.mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(this.mItemViewListClickReceiver);
        }
    }
}
