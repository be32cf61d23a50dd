/*
 * Changes the signed-in user's password. The update button first checks that the old, new and
 * confirmation fields are filled and that new and confirmation match. It then posts the new and
 * old passwords to "personal/updateUserPwd". On success it clears the stored login and the saved
 * password, returns RESULT_OK and closes, so the user has to sign in again.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 密码修改服务
 */

@ContentView(R.layout.activity_edit_password)
public class EditPasswordActivity extends BaseActivity {


	@ViewInject(R.id.old_edit)
	EditText old_edit;
	@ViewInject(R.id.new_pass)
	EditText new_pass;
	@ViewInject(R.id.sure_pass)
	EditText sure_pass;

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setEvent() {

	}

	@Event({R.id.back, R.id.update_pass})
	private void viewOnClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.back: {
				finish();
				break;
			}

			case R.id.update_pass: {

				String oldPass = getEditToString(old_edit);
				String newPass = getEditToString(new_pass);
				String sureNewPass = getEditToString(sure_pass);
				// Checks run in field order. The first failure shows its message and returns from
				// the whole click handler, so no request is sent.
				if (!isRequestStr(oldPass)) {
					showShort(R.string.please_edit_old_pass);
					return;
				}
				if (!isRequestStr(newPass)) {
					showShort(R.string.please_edit_new_pass);
					return;
				}

				if (!isRequestStr(sureNewPass)) {
					showShort(R.string.please_edit_two_new_pass);
					return;
				}

				// This is an exact, case-sensitive comparison. The old password is never compared
				// with the new one.
				if (!newPass.equals(sureNewPass)) {
					showShort(R.string.two_pass_equals_error);
					return;
				}

				// Both values go into the shared mapKeys map under AppHttpKey names before the
				// POST is made.
				mapKeys.put(AppHttpKey.PASSWORD, newPass);
				mapKeys.put(AppHttpKey.OLD_PASSWORD, oldPass);

				AppHtlmUtils.showLoadPost(this, "personal/updateUserPwd", mapKeys, true, getString(R.string.current_update_pass), new AppHtlmUtils.OnAppHttpListener() {
					@Override
					public void onAppHttpState(boolean isSucess, String result_json) {
						if (isSucess) {
							if (JsonUtil.isStatus(result_json)) {
								showShort(R.string.update_pass_sucess);
								//注销登录
								LoginUserInfo.clearUser();
								setResult(RESULT_OK);
								// Blanks the password kept under SPUtil.SAVE_PASS in app
								// preferences, since it no longer matches the account.
								SPAppUtil.getAppCache().setSPString(QXApplication.getContext(), SPUtil.SAVE_PASS, "");
								finish();
							} else {
								showShort(JsonUtil.errorMsg(result_json));
							}
						} else {
							showShort(R.string.service_error);
						}
					}
				});
				break;
			}

		}

	}
}
