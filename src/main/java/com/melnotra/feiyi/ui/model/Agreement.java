/*
 * Holds three agreement fields as public strings, with no logic.
 */
package com.melnotra.feiyi.ui.model;

public class Agreement {
    public String userAgreement;//用户协议
    public String privacyAgreement;//隐私政策协议
    public String registerAgreement;//注册协议
}
