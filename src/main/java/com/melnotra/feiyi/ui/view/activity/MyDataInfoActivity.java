/*
 * Shows the signed-in user's profile, lets the user edit it, and uploads the edited profile with
 * an optional new avatar. initData fetches the profile from "personal/getUserInfo". On success it
 * keeps the result in model, refreshes the cached login user, broadcasts "app.qx.login" and fills
 * the views. Tapping a row either opens MyDataEditInfoActivity for a result, opens a date picker,
 * or opens an image picker. onActivityResult writes the edited text back into the matching view.
 * Save reads everything back from the views, validates it, and posts it through
 * AppHtlmUtils.updataAppUser with a progress overlay; a masked phone is resolved from model, so
 * the fetch has to have succeeded first.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.User;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.DateUtils;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.GlideEngine;
import com.melnotra.feiyi.utils.VerificationUtils;
import com.melnotra.feiyi.utils.imgs.ImageFileCompressEngine;
import com.melnotra.feiyi.utils.imgs.ImageFileCropEngine;
import com.melnotra.feiyi.utils.imgs.MeOnPermissionDeniedListener;
import com.melnotra.feiyi.utils.imgs.MeOnPermissionDescriptionListener;
import com.melnotra.feiyi.utils.imgs.MeSandboxFileEngine;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.network.ShapeLoadingBar;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的资料
 */
@ContentView(R.layout.activity_my_data_info)
public class MyDataInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.activity_mydata_info_icon_iv)
    private ImageView iv_icon;
    @ViewInject(R.id.activity_mydata_info_tv_username)
    private TextView tv_userName;
    @ViewInject(R.id.activity_mydata_info_tv_nickname)
    private TextView tv_nickName;
    @ViewInject(R.id.activity_mydata_info_tv_realname)
    private TextView tv_realName;
    @ViewInject(R.id.activity_mydata_info_tv_cardnumber)
    private TextView tv_cardnumber;
    @ViewInject(R.id.activity_mydata_info_tv_workplace)
    private TextView tv_workplace;
    @ViewInject(R.id.activity_mydata_info_tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.activity_mydata_info_tv_qq)
    private TextView tv_qq;
    @ViewInject(R.id.activity_mydata_info_tv_wx)
    private TextView tv_wx;
    @ViewInject(R.id.activity_mydata_info_tv_email)
    private TextView tv_email;
    @ViewInject(R.id.activity_mydata_info_tv_date)
    private TextView tv_date;

    @ViewInject(R.id.activity_mydata_info_rg_sex)
    private RadioGroup radioGroup;
    @ViewInject(R.id.activity_mydata_info_rb_man)
    private RadioButton rb_man;
    @ViewInject(R.id.activity_mydata_info_rb_woman)
    private RadioButton rb_woman;

    @ViewInject(R.id.activity_mydata_info_rl_icon)
    private RelativeLayout rl_icon;
    @ViewInject(R.id.activity_mydata_info_rl_cardnumber)
    private RelativeLayout rl_cardnumber;
    @ViewInject(R.id.activity_mydata_info_rl_nickname)
    private RelativeLayout rl_nickName;
    @ViewInject(R.id.activity_mydata_info_rl_realname)
    private RelativeLayout rl_realName;
    @ViewInject(R.id.activity_mydata_info_rl_workplace)
    private RelativeLayout rl_workplace;
    @ViewInject(R.id.activity_mydata_info_rl_phone)
    private RelativeLayout rl_phone;
    @ViewInject(R.id.activity_mydata_info_rl_email)
    private RelativeLayout rl_email;
    @ViewInject(R.id.activity_mydata_info_rl_date)
    private RelativeLayout rl_date;

    @ViewInject(R.id.activity_mydata_info_save)
    private Button save;
    @ViewInject(R.id.activity_mydata_info_back)
    private TextView back;


    /**
     * One request code serves every edit screen; onActivityResult tells the fields apart by the
     * returned fromType extra, not by this code.
     */
    private final int REQUEST_CODE = 1;

    /**
     * Last profile loaded from the server; null until getMyIofoData succeeds. Save reads its
     * mobile when the shown phone number is masked.
     */
    User model;
    private List<LocalMedia> selectedImageResult;
    /**
     * Crop output path of the chosen avatar. While it is empty, save uploads no file.
     */
    private String imgPath;
    /**
     * Captured once in initData and used as the birthday picker's starting date when no birthday
     * is shown.
     */
    private Calendar instance;

    @Override
    protected void setEvent() {
    }


    /**
     * Every editable row, the save button and the back view share this activity as listener, so
     * all taps reach onClick's switch on the view id.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        rl_icon.setOnClickListener(this);
        rl_cardnumber.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        rl_nickName.setOnClickListener(this);
        rl_realName.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_workplace.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        save.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Created before the fetch so the date picker has a default date even if loading fails.
        instance = Calendar.getInstance();

        getMyIofoData();
    }

    @Override
    public void onClick(View v) {

        // Built on every click but only launched by the text-field cases. Each one tags it with
        // the field's fromType and current text, so the edit screen can prefill and the result can
        // be routed back.
        Intent intent = new Intent(this, MyDataEditInfoActivity.class);
        switch (v.getId()) {

            case R.id.activity_mydata_info_rl_icon://头像
                openGallery();
                break;
            case R.id.activity_mydata_info_rl_nickname://昵称

                intent.putExtra("fromType", MyDataEditInfoActivity.FROM_NICKNAME);
                intent.putExtra("editData", tv_nickName.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.activity_mydata_info_rl_phone://手机号

                intent.putExtra("fromType", MyDataEditInfoActivity.PHONE);
                intent.putExtra("editData", tv_phone.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.activity_mydata_info_rl_realname://真实姓名

                intent.putExtra("fromType", MyDataEditInfoActivity.FROM_NAME);
                intent.putExtra("editData", tv_realName.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.activity_mydata_info_rl_workplace://工作单位

                intent.putExtra("fromType", MyDataEditInfoActivity.WORKPLACE);
                intent.putExtra("editData", tv_workplace.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.activity_mydata_info_rl_cardnumber://身份证号

                intent.putExtra("fromType", MyDataEditInfoActivity.CARDNUMBER);
                intent.putExtra("editData", tv_cardnumber.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.activity_mydata_info_rl_email://电子邮箱

                intent.putExtra("fromType", MyDataEditInfoActivity.EMAIL);
                intent.putExtra("editData", tv_email.getText().toString());
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.activity_mydata_info_rl_date://生日日期

                // An empty birthday opens the picker on the date captured in initData. Otherwise
                // the shown text is parsed so the picker starts at the stored birthday. The month
                // arrives zero-based from DatePickerDialog and is passed unchanged to
                // DateUtils.getStringDate.
                if (TextUtils.isEmpty(tv_date.getText().toString())) {
                    new DatePickerDialog(
                            context,
                            AlertDialog.THEME_HOLO_LIGHT,
                            (view, year, monthOfYear, dayOfMonth) -> {
                                //更新日期
                                String date = DateUtils.getStringDate(year, monthOfYear, dayOfMonth);
                                tv_date.setText(date);
                            },
                            instance.get(Calendar.YEAR),
                            instance.get(Calendar.MONTH),
                            instance.get(Calendar.DAY_OF_MONTH)
                    ).show();
                } else {
                    // Relies on the shown text being in a form DateUtils.stringToCalendar can
                    // parse, such as the value written by getStringDate or the server's birthDay.
                    Calendar calendar = DateUtils.stringToCalendar(tv_date.getText().toString());
                    new DatePickerDialog(
                            context,
                            AlertDialog.THEME_HOLO_LIGHT,
                            (view, year, monthOfYear, dayOfMonth) -> {
                                //更新日期
                                String date = DateUtils.getStringDate(year, monthOfYear, dayOfMonth);
                                tv_date.setText(date);
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    ).show();
                }

                break;
            case R.id.activity_mydata_info_save://提交

                saveMyIofoData();// 存储
                break;
            case R.id.activity_mydata_info_back://返回
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * 打开相册
     */
    private void openGallery() {

        // Single image selection with compression and cropping. Crop is skipped for the mime types
        // from ImageFileCropEngine.getNotSupportCrop. isDirectReturnSingle returns the result on
        // the first pick, without a confirm step.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())//全部.PictureMimeType.ofAll() ,图片.ofImage() ,视频.ofVideo() ,音频.ofAudio()
                .setImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .setImageSpanCount(4)// 每行显示个数 int
                .setSelectionMode(SelectModeConfig.SINGLE)// 单选
                .setCompressEngine(new ImageFileCompressEngine())// 图片压缩
                .setCropEngine(new ImageFileCropEngine(this))
                .setPermissionDescriptionListener(new MeOnPermissionDescriptionListener(this, getString(R.string.alert_requestPermissionInfo_tx)))
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setSkipCropMimeType(ImageFileCropEngine.getNotSupportCrop())// 跳过裁剪格式
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .isPreviewFullScreenMode(true)// 预览图片显示是否为全屏模式 true or false
                .isPreviewZoomEffect(true)// 预览图片缩放效果 true or false
                .isPreviewImage(true)// 是否可预览图片
                .isDirectReturnSingle(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 取第一张图片裁剪后的路径作为头像
                        selectedImageResult = result;
                        if (result != null && result.size() > 0) {
                            // Takes the crop output path, so save uploads the cropped image rather
                            // than the original.
                            imgPath = result.get(0).getCutPath();
                            // Only a local preview; nothing reaches the server until save is
                            // pressed.
                            GlideBaseUtils.glideHeadLoacl(context, imgPath, iv_icon, false, true, 0);
                        }
                    }

                    public void onCancel() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled edits return a different result code and leave the fields untouched. On
        // RESULT_OK the data intent is read without a null check.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            // A result with no fromType falls back to FROM_NICKNAME, so its text would land in the
            // nickname field.
            int fromType = data.getIntExtra("fromType", MyDataEditInfoActivity.FROM_NICKNAME);
            String editData = data.getStringExtra("editData");
            switch (fromType) {

                case MyDataEditInfoActivity.FROM_NICKNAME:
                    tv_nickName.setText(editData);
                    break;
                case MyDataEditInfoActivity.PHONE:
                    tv_phone.setText(editData);
                    break;
                case MyDataEditInfoActivity.FROM_NAME:
                    tv_realName.setText(editData);
                    break;
                case MyDataEditInfoActivity.WORKPLACE:
                    tv_workplace.setText(editData);
                    break;
                case MyDataEditInfoActivity.CARDNUMBER:
                    tv_cardnumber.setText(editData);
                    break;
                case MyDataEditInfoActivity.EMAIL:
                    tv_email.setText(editData);
                    break;
                default:
                    break;
            }

        }
    }


    //应用与后台交互，获取APP用户信息
    private void getMyIofoData() {
        // Sends the inherited mapKeys map as the GET parameters. The response is handled on one of
        // three paths, by transport success and then by JSON status.
        AppHtlmUtils.showLoadGet(MyDataInfoActivity.this, "personal/getUserInfo", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String resultStr) {

                if (isSucess) {
                    // When the status is false, save is disabled and the server's error message is
                    // shown. When the status is true but data fails isRequestStr, the views and
                    // the save state are left as they were.
                    if (JsonUtil.isStatus(resultStr)) {
                        String string_data = JsonUtil.requestJSONfindName(resultStr, "data");
                        if (isRequestStr(string_data)) {
                            User newModel = JsonUtil.requestJSONClazz(string_data, User.class);
                            model = newModel;

                            // Keeps the cached login user in step with the server and notifies
                            // local receivers of "app.qx.login" so they can refresh.
                            LoginUserInfo.updateUser(model);
                            Intent intent = new Intent("app.qx.login");
                            LocalBroadcastManager.getInstance(QXApplication.getContext()).sendBroadcast(intent);

                            //头像
                            if (!TextUtils.isEmpty(newModel.headPhoto)) {
                                GlideBaseUtils.glideHead(context, newModel.headPhoto, iv_icon, false, true, 0);
                            }

                            //用户名
                            tv_userName.setText(setAttributeText(newModel.loginName));
                            //昵称
                            tv_nickName.setText(setAttributeText(newModel.nickName));
                            //真实姓名
                            tv_realName.setText(setAttributeText(newModel.userName));
                            //电话
                            tv_phone.setText(newModel.mobile);
                            //身份证号
                            tv_cardnumber.setText(setAttributeText(newModel.idCard));
                            //电子邮箱
                            tv_email.setText(setAttributeText(newModel.email));
                            //QQ
                            tv_qq.setText(setAttributeText(newModel.qq));
                            //微信
                            tv_wx.setText(setAttributeText(newModel.wx));
                            //生日
                            tv_date.setText(setAttributeText(newModel.birthDay));
                            //性别
                            if (!TextUtils.isEmpty(newModel.sex)) {
                                // "0" checks the man button and any other non-empty value checks
                                // woman. An empty sex leaves both unchecked, so save then omits
                                // sex.
                                if ("0".equals(newModel.sex)) {
                                    rb_man.setChecked(true);
                                } else {
                                    rb_woman.setChecked(true);
                                }
                            }
                            // Save is made clickable only after a profile has loaded with data.
                            save.setClickable(true);
                        }
                    } else {
                        save.setClickable(false);
                        String msg = JsonUtil.errorMsg(resultStr);
                        showShort(msg);
                    }
                } else {
                    showShort(R.string.service_error);
                }

            }
        });
    }

    //上传到服务器
    private void saveMyIofoData() {

        // The phone is required. If the shown text contains "****", for example "138****0000", the
        // real number comes from model.mobile before the format check. An empty phone stops the
        // save with a prompt.
        String phoneNumber = tv_phone.getText().toString();
        if (isRequestStr(phoneNumber)) {
            if (phoneNumber.contains("****")) {
                phoneNumber = model.mobile;
            }
            if (!VerificationUtils.isMoblePhone(phoneNumber)) {
                showShort(R.string.please_phone_format_error);
                return;
            }
        } else {
            showShort(R.string.please_edit_phone_number);
            return;
        }

        // The ID card number and email are optional. They are validated only when they pass
        // isRequestStr, and are sent as read either way.
        String iDCardNumber = tv_cardnumber.getText().toString();//身份证号
        if (isRequestStr(iDCardNumber)) {
            if (!VerificationUtils.iscardNumber(iDCardNumber)) {
                showShort(R.string.please_person_code_format_error);
                return;
            }
        }

        String EmailAddress = tv_email.getText().toString();//电子邮箱
        if (isRequestStr(EmailAddress)) {
            if (!VerificationUtils.isEmail(EmailAddress)) {
                showShort(R.string.email_format_error);
                return;
            }
        }

        // Only the editable fields are copied into the upload model. QQ, WeChat, login name and
        // head photo are not set here.
        User upDataModle = new User();
        upDataModle.mobile = phoneNumber;
        upDataModle.idCard = iDCardNumber;
        upDataModle.email = EmailAddress;
        upDataModle.nickName = tv_nickName.getText().toString();
        upDataModle.userName = tv_realName.getText().toString();
        upDataModle.birthDay = tv_date.getText().toString();
        // Uses the same mapping as loading: "0" for man, "1" for woman. Sex stays unset when
        // neither button is checked.
        if (rb_man.isChecked() || rb_woman.isChecked()) {
            upDataModle.sex = (rb_man.isChecked()) ? "0" : "1";
        }

        // Stays null when no new avatar was picked, and is handed to updataAppUser as null.
        List<String> fileList = null;
        if (!TextUtils.isEmpty(imgPath)) {
            fileList = new ArrayList<String>();
            fileList.add(imgPath);
        }

        // The profile JSON goes into the inherited mapKeys under AppHttpKey.DATA, alongside
        // whatever entries that map already holds.
        mapKeys.put(AppHttpKey.DATA, JSON.toJSONString(upDataModle));
        final String formatMessageInfo = getString(R.string.format_uploadFileLoading);
        // The overlay starts at "0" in the format string; onLoading rewrites the text with the
        // running percentage.
        ShapeLoadingBar.getInstance().show(context, MessageFormat.format(formatMessageInfo, "0"));
        AppHtlmUtils.updataAppUser(mapKeys, fileList, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

                double cu = current;
                double to = total;
                // Percentage of bytes sent, truncated: current 512 of total 2048 gives 0.25 × 100
                // = 25. With total 0 the double division gives NaN (cast to 0) or Infinity (cast
                // to Integer.MAX_VALUE).
                int per = (int) ((cu * 1D / to) * 100);
                ShapeLoadingBar.getInstance().refreshText(MessageFormat.format(formatMessageInfo, per));
            }

            @Override
            public void onSuccess(String resultStr) {
                // On success the overlay closes, a toast confirms, the cached user is replaced
                // with the returned data, "app.qx.login" is broadcast, and the screen closes. A
                // false status only shows the server message.
                ShapeLoadingBar.getInstance().cancel();
                if (JsonUtil.isStatus(resultStr)) {
                    showShort(R.string.update_app_info_sucess);
                    String string_data = JsonUtil.requestJSONfindName(resultStr, "data");
                    LoginUserInfo.updateUser(JsonUtil.requestJSONClazz(string_data, User.class));
                    Intent intent = new Intent("app.qx.login");
                    LocalBroadcastManager.getInstance(QXApplication.getContext()).sendBroadcast(intent);
                    finish();
                } else {
                    String msg = JsonUtil.errorMsg(resultStr);
                    showShort(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onFinished also cancels the overlay, so it is dismissed on every completion
                // path, even if that means cancelling twice.
                ShapeLoadingBar.getInstance().cancel();
                showShort(R.string.service_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ShapeLoadingBar.getInstance().cancel();
            }

            @Override
            public void onFinished() {
                ShapeLoadingBar.getInstance().cancel();
            }
        });
    }


    /**
     * Left empty; save reads the sex straight from the radio buttons instead.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
