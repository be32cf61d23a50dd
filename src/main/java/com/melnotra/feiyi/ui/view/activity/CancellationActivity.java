/*
 * Deletes the signed-in account after the phone number is confirmed by SMS code. setImageCode
 * first fetches an image captcha tied to a random six-character uuid. getPhoneCode then checks the
 * phone and captcha entry and posts "sendsms" with that same uuid, after which a background thread
 * counts down before another SMS can be requested. The cancel button posts "cancel" with the
 * phone, the SMS code, and the uid and loginType from the start bundle. Each request method puts
 * its own keys into the shared mapKeys map from BaseActivity before calling AppHtlmUtils.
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
import com.melnotra.feiyi.utils.VerificationUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功 能:注销账号
 */
@ContentView(R.layout.activity_cancellation)
public class CancellationActivity extends BaseActivity {

	@ViewInject(R.id.act_image_code)
	private ImageView act_image_code;

	@ViewInject(R.id.activity_cancellation_image_code)
	private EditText image_code;

	@ViewInject(R.id.activity_cancellation_username)
	private EditText userName;

	@ViewInject(R.id.activity_cancellation_phone_code)
	private EditText act_code;

	@ViewInject(R.id.act_get_code)
	TextView act_get_code;

	/**
	 * Read from the launching bundle and sent as-is with the cancel request. It stays null if no
	 * bundle was passed.
	 */
	private String mLoginType;
	private String mUid;
	/**
	 * Seconds the SMS button stays disabled. countdown is reset to this value when the wait ends.
	 */
	private final int TIME_WAITING = 60;

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void initData() {
		Bundle bundle = getBundle();
		if (bundle != null) {
			mLoginType = bundle.getString("loginType");
			mUid = bundle.getString("uid");
		}
		// Fetches the first captcha right away, so the user has an image to copy.
		setImageCode();
	}

	@Override
	protected void setEvent() {

	}

	@Event({R.id.activity_cancellation_button, R.id.activity_cancellation_back, R.id.act_image_code, R.id.act_get_code})
	private void viewOnClick(View v) {
		int ids = v.getId();
		switch (ids) {
			case R.id.activity_cancellation_back: {//返回
				finish();
				break;
			}
			case R.id.act_get_code: {
				getPhoneCode();
				break;
			}
			case R.id.activity_cancellation_button: {
				if (checkData()) {
					// checkData validates only the phone field. The SMS code text goes to the
					// server as typed.
					doCancellation(userName.getText().toString(), act_code.getText().toString());
				}
				break;
			}
			case R.id.act_image_code: {
				setImageCode();
				break;
			}
			default:
				break;
		}
	}

	private void getPhoneCode() {
		String phone = userName.getText().toString();
		if (!judgePhoneNums(phone)) return;
		if (TextUtils.isEmpty(image_code.getText())) {
			showShort(R.string.please_num_code);
			return;
		}
		// size comes from the last captcha response: if it reported 4, an entry of 3 or 5
		// characters is rejected before any request. It stays 0 until a captcha loads, so until
		// then every non-empty entry fails this check.
		if (size != getEditToString(image_code).length()) {
			showShort(R.string.please_num_sure_code);
			return;
		}
		updateVerification(phone);

	}

	private void updateVerification(String phone) {
		if (!judgePhoneNums(phone)) {
			showShort(R.string.mobile_phone_format_is_wrong);
			return;
		}
		// Sends the same uuid the captcha image was fetched with, so the typed captcha can be
		// matched to that image.
		mapKeys.put("uuid", randmoStr);
		String imageCode = getEditToString(image_code);
		if (!isRequestStr(imageCode)) {
			showShort(R.string.please_num_code);
			return;
		}
		mapKeys.put("code", imageCode);
		mapKeys.put("type", "2");
		mapKeys.put("mobile", phone);
		AppHtlmUtils.showLoadPost(this, "sendsms", mapKeys, true, getString(R.string.current_obtion_code), new AppHtlmUtils.OnAppHttpListener() {
			@Override
			public void onAppHttpState(boolean isSucess, String result_json) {
				if (isSucess) {
					if (JsonUtil.isStatus(result_json)) {
						// The button stays disabled from here until the countdown thread posts its
						// end message.
						act_get_code.setEnabled(false);
						startWaiting();
					} else {
						showShort(JsonUtil.errorMsg(result_json));
					}
				} else {
					showShort(R.string.service_error);
				}
			}
		});
	}

	/**
	 * 60秒倒计时
	 */
	private void startWaiting() {
		setGetCodeEnable(false);
		act_get_code.setText("重新发送(" + countdown + ")");
		waitThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass posts -9 so the handler redraws the current count, sleeps one second,
				// then decrements. Starting from 60, the label shows 60 down to 1; after the
				// sixtieth decrement the loop ends and -8 restores the button.
				while (countdown > 0) {
					handler.sendEmptyMessage(-9);
					if (countdown <= 0) {
						break;
					}
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						// Interrupted from onDestroy. Returning here skips the -8 message.
						return;// 界面已销毁
					}
					countdown--;
				}

				handler.sendEmptyMessage(-8);
			}
		});
		waitThread.start();
	}

	int countdown = TIME_WAITING;
	Thread waitThread;// 倒计时线程，onDestroy 时打断

	/**
	 * Built during construction on the activity's thread, so messages from the countdown thread
	 * update the label there rather than on the worker.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				act_get_code.setText("重新发送(" + countdown + ")");
			} else if (msg.what == -8) {//倒计时结束恢复按键
				act_get_code.setText(R.string.obtion_code);
				setGetCodeEnable(true);
				// Resetting here lets the next SMS request start a fresh 60-second wait.
				countdown = TIME_WAITING;
			}
		}
	};

	/**
	 * Shows the format error itself, so callers only need to return on false.
	 */
	private boolean judgePhoneNums(String phoneNums) {
		if (QXCommonUtil.isMobileNO(phoneNums)) {
			return true;
		}
		showShort(R.string.mobile_phone_format_is_wrong);
		return false;
	}

	String randmoStr;
	int size;

	private void setImageCode() {
		// Each call draws a new uuid, so tapping the image replaces both the picture and the uuid
		// that sendsms later sends.
		randmoStr = QXCommonUtil.randomStr(6);
		mapKeys.put("uuid", randmoStr);
		AppHtlmUtils.showLoadGet(this, "getcaptcha", mapKeys, true, getString(R.string.current_obtion_code), new AppHtlmUtils.OnAppHttpListener() {

			@Override
			public void onAppHttpState(boolean isSucess, String result_json) {

				if (isSucess) {
					if (JsonUtil.isStatus(result_json)) {
						String codePath = JsonUtil.jsonDefaluTranString(result_json, "codePath");
						size = JsonUtil.requestJSONfindNameCount(result_json, "data", "size");
						GlideBaseUtils.glideBase(context, codePath, act_image_code, false, false, 0);
					} else {
						showShort(JsonUtil.errorMsg(result_json));
					}
				} else {
					showShort(R.string.service_error);
				}
			}
		});
	}

	private boolean checkData() {
		if (!VerificationUtils.checkUserName(this, userName))
			return false;
		return true;
	}

	/**
	 * Toggles enabled, clickable and focusable together, so the countdown label cannot be tapped
	 * while waiting.
	 */
	private void setGetCodeEnable(boolean isEnable) {
		act_get_code.setEnabled(isEnable);
		act_get_code.setClickable(isEnable);
		act_get_code.setFocusable(isEnable);
	}

	@Event(R.id.activity_register_b_agreement)
	private void showAgreement(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("key_agreement_type", "registerAgreement");
		openActivity(AppAgreementActivity.class, bundle);
	}

	/**
	 * In this request the uuid key carries the uid from the start bundle, replacing the captcha
	 * uuid that sendsms used.
	 */
	private void doCancellation(String username, String vcode) {
		mapKeys.put("mobile", username);
		mapKeys.put("uuid", mUid);
		mapKeys.put(AppHttpKey.CAPTCHA, vcode);
		mapKeys.put("loginType", mLoginType);
		AppHtlmUtils.showLoadPost(this, "cancel", mapKeys, true, getString(R.string.cancellation), new AppHtlmUtils.OnAppHttpListener() {
			@Override
			public void onAppHttpState(boolean isSucess, String result_json) {
				if (isSucess && JsonUtil.isStatus(result_json)) {
					// On success the local login is cleared and RESULT_OK is returned, so the
					// caller can react to the deleted account.
					LoginUserInfo.clearUser();
					showLong("注销成功");
					setResult(RESULT_OK);
					finish();
				} else {
					showShort(JsonUtil.errorMsg(result_json));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown thread so it does not keep posting to the handler after the screen
		// is gone.
		if (waitThread != null) {
			waitThread.interrupt();
		}
	}
}
