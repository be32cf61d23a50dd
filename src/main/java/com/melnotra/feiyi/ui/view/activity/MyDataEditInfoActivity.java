/*
 * Edits a single profile field passed in by the calling screen. The Intent extras fromType and
 * editData choose the field and fill the edit box, and fromType also sets the title. On save, the
 * text is validated by rules that depend on fromType. When it passes, the text and fromType are
 * returned with RESULT_OK and the screen closes. Back closes the screen without setting a result.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.ScreenUtils;
import com.melnotra.feiyi.utils.VerificationUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_data_edit_info)
public class MyDataEditInfoActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.activity_mydata_info_back)
    private ImageView iv_back;//返回按钮
    @ViewInject(R.id.activity_mydata_info_title)
    private TextView tv_title;//标题
    @ViewInject(R.id.activity_mydata_info_ed)
    private EditText ed_data;//编辑框
    @ViewInject(R.id.activity_mydata_info_save)
    private Button btn_save;//保存按钮
    //可修改的值
    public static final int FROM_NICKNAME = 1;//昵称
    /**
     * Codes for the editable fields. Callers send them as the fromType extra, and the same code is
     * returned in the result.
     */
    public static final int PHONE = 2;//手机号码
    public static final int FROM_NAME = 3;//真实姓名
    public static final int WORKPLACE = 4;//工作单位
    public static final int CARDNUMBER = 5;//证件号
    public static final int EMAIL = 6;//邮箱
    //标记值，标记从哪个界面过来
    private int fromType;

    public MyDataEditInfoActivity() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.btn_save.setOnClickListener(this);
        this.iv_back.setOnClickListener(this);


    }

    @Override
    protected void setEvent() {
    }

    @Override
    protected void initData() {
        //接收传递过来的值
        Intent intent = this.getIntent();
        fromType = intent.getIntExtra("fromType", FROM_NICKNAME);

        // The edit box starts with the caller's current value. If the extra is absent,
        // getStringExtra returns null.
        ed_data.setText(intent.getStringExtra("editData"));

        // A fromType matching none of the cases leaves the title text unchanged.
        switch (fromType) {
            case FROM_NICKNAME://昵称
                tv_title.setText("昵称");
                break;
            case PHONE://手机号码
                tv_title.setText("手机号码");
                break;
            case FROM_NAME://真实姓名
                tv_title.setText("真实姓名");
                break;
            case WORKPLACE://工作单位
                tv_title.setText("工作单位");
                break;
            case CARDNUMBER://证件号
                tv_title.setText("证件号码");
                break;
            case EMAIL://邮箱
                tv_title.setText(R.string.emial);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden on every click, before the button is identified.
        ScreenUtils.hideInputWindow(context,view);
        switch (view.getId()){
            case R.id.activity_mydata_info_save://保存
                //点击保存，验证数据，数据OK，跳回原界面
                if (checkData()) {
                    //保存
                    Intent intent = new Intent();
                    //传递信息到原界面
                    intent.putExtra("editData", ed_data.getText().toString());
                    // The field code goes back with the text, so the caller can tell which field
                    // was edited.
                    intent.putExtra("fromType", fromType);
                    // Only a successful save sets a result. Leaving by back returns the platform
                    // default, RESULT_CANCELED.
                    this.setResult(RESULT_OK, intent);

                    //跳回原界面
                    finish();
                }


                break;
            case R.id.activity_mydata_info_back://返回
                finish();
                break;
        }
    }

    /**
     * 验证数据
     * <p>
     * 昵称
     * 手机号
     * 真实姓名
     * 工作单位
     * 证件号
     * 邮箱
     *
     * @return
     */
    private boolean checkData() {
        // Each field has its own check. Most checks are delegated to VerificationUtils, which
        // receives the activity and the EditText.
        switch (fromType) {
            case FROM_NICKNAME://昵称
                return VerificationUtils.checkeNickName(this, ed_data);
            case PHONE://手机号码
                return VerificationUtils.checkMoblePhone(this, ed_data);
            case FROM_NAME://真实姓名
                return VerificationUtils.checkeRealName(this, ed_data);
            case WORKPLACE://工作单位
                // The workplace field is only checked for being non-empty, with a fixed message
                // when it is.
                if (TextUtils.isEmpty(ed_data.getText().toString())) {
                    showShort("工作地点不能为空");
                    return false;
                }
                return true;
            case CARDNUMBER://证件号
                return VerificationUtils.checkcardNumber(this, ed_data);
            case EMAIL://邮箱
                return VerificationUtils.checkEmail(this, ed_data);
        }
        // An unrecognised fromType passes validation, so any text is accepted and returned.
        return true;
    }
}
