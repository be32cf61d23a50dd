package com.melnotra.feiyi.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.melnotra.feiyi.R;

import java.util.regex.Pattern;

/**
 * 表单校验。check* 方法校验 EditText 的内容（两端空白不计），不通过时弹出提示并返回 false；
 * is* 方法只判断格式，不提示。
 */
public class VerificationUtils {

    /** 用户名（账号）：4-20 位字母、数字或下划线，手机号也符合 */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    /** 真实姓名：2-20 位中文、英文字母，可含间隔号和空格 */
    private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·• ]{2,20}$");
    /** 邮箱，与修改邮箱页面使用的规则相同 */
    private static final Pattern EMAIL = Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
    /** 身份证号：15 位数字，或 17 位数字加一位数字/X */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 16;
    public static final int NICK_NAME_MAX_LENGTH = 20;

    public static boolean checkUserName(Context context, EditText editText) {
        String userName = text(editText);
        if (userName.isEmpty()) {
            show(context, "请输入用户名");
            return false;
        }
        if (!USER_NAME.matcher(userName).matches()) {
            show(context, "用户名为4-20位字母、数字或下划线");
            return false;
        }
        return true;
    }

    /**
     * 密码：6-16 位，不能含空白字符
     */
    public static boolean checkPassword(Context context, EditText editText) {
        String password = editText == null ? "" : editText.getText().toString();
        if (password.isEmpty()) {
            show(context, "请输入密码");
            return false;
        }
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH
                || !password.equals(password.replaceAll("\\s", ""))) {
            show(context, "密码为6-16位，不能包含空格");
            return false;
        }
        return true;
    }

    public static boolean checkMoblePhone(Context context, EditText editText) {
        String phone = text(editText);
        if (phone.isEmpty()) {
            show(context, context.getString(R.string.please_edit_phone_number));
            return false;
        }
        if (!isMoblePhone(phone)) {
            show(context, context.getString(R.string.mobile_phone_format_is_wrong));
            return false;
        }
        return true;
    }

    public static boolean checkeNickName(Context context, EditText editText) {
        String nickName = text(editText);
        if (nickName.isEmpty()) {
            show(context, "请输入昵称");
            return false;
        }
        if (nickName.length() > NICK_NAME_MAX_LENGTH) {
            show(context, "昵称不能超过20个字");
            return false;
        }
        return true;
    }

    public static boolean checkeRealName(Context context, EditText editText) {
        String realName = text(editText);
        if (realName.isEmpty()) {
            show(context, "请输入真实姓名");
            return false;
        }
        if (!REAL_NAME.matcher(realName).matches()) {
            show(context, "真实姓名为2-20位中文或英文字母");
            return false;
        }
        return true;
    }

    public static boolean checkcardNumber(Context context, EditText editText) {
        String cardNumber = text(editText);
        if (cardNumber.isEmpty()) {
            show(context, "请输入证件号");
            return false;
        }
        if (!iscardNumber(cardNumber)) {
            show(context, context.getString(R.string.please_person_code_format_error));
            return false;
        }
        return true;
    }

    public static boolean checkEmail(Context context, EditText editText) {
        String email = text(editText);
        if (email.isEmpty()) {
            show(context, "请输入邮箱");
            return false;
        }
        if (!isEmail(email)) {
            show(context, context.getString(R.string.email_format_error));
            return false;
        }
        return true;
    }

    /**
     * 手机号格式，规则同 QXCommonUtil.isMobileNO
     */
    public static boolean isMoblePhone(String phone) {
        return QXCommonUtil.isMobileNO(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 身份证号：15 位旧号只看是否全为数字；18 位新号还核对最后一位校验码（GB 11643）
     */
    public static boolean iscardNumber(String cardNumber) {
        if (cardNumber == null) return false;
        String id = cardNumber.trim();
        if (!ID_CARD.matcher(id).matches()) return false;
        if (id.length() == 15) return true;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    private static String text(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    private static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
