/*
 * Validates EditText input for form fields. Each check method reads the field through text(), so a
 * null field or whitespace-only content counts as empty. It tests emptiness first and then, for
 * phone, ID number and email, the format through the matching is method. The first failure shows
 * one short Toast through show() and returns false, so later rules for that field are not reached.
 */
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

    /** 邮箱，与修改邮箱页面使用的规则相同 */
    private static final Pattern EMAIL = Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
    /** 身份证号：15 位数字，或 17 位数字加一位数字/X */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");

    /**
     * Only emptiness is checked here: a whitespace-only user name trims to "" and is rejected, and
     * any other content passes.
     */
    public static boolean checkUserName(Context context, EditText editText) {
        String userName = text(editText);
        if (userName.isEmpty()) {
            show(context, "请输入用户名");
            return false;
        }
        return true;
    }

    /**
     * Leading and trailing spaces are dropped before the check, so "  " counts as empty; length
     * and characters are not checked here.
     */
    public static boolean checkPassword(Context context, EditText editText) {
        String password = text(editText);
        if (password.isEmpty()) {
            show(context, "请输入密码");
            return false;
        }
        return true;
    }

    public static boolean checkMoblePhone(Context context, EditText editText) {
        String phone = text(editText);
        if (phone.isEmpty()) {
            // The empty and bad-format phone messages come from string resources, unlike the
            // literal messages used for the other fields.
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
        return true;
    }

    public static boolean checkeRealName(Context context, EditText editText) {
        String realName = text(editText);
        if (realName.isEmpty()) {
            show(context, "请输入真实姓名");
            return false;
        }
        return true;
    }

    /**
     * Only the shape is tested: 17 digits followed by X pass, and 16 digits fail at the format
     * step with the resource message.
     */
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

    public static boolean iscardNumber(String cardNumber) {
        // The pattern is anchored to the whole trimmed string: "110105194912310021" (18 digits)
        // passes, as does the same number ending in a lowercase x.
        return cardNumber != null && ID_CARD.matcher(cardNumber.trim()).matches();
    }

    private static String text(EditText editText) {
        // A null EditText reads as "", so the calling check shows its "please enter" message
        // instead of throwing.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    private static void show(Context context, String msg) {
        // Each failed check shows exactly one short Toast through here, using the context the
        // caller passed.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
