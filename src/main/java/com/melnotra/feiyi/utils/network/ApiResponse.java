package com.melnotra.feiyi.utils.network;

/**
 * ApiRequest 先把返回体解析成它，code 不是 200 时把 msg 交给 onFailureMsg；data 另行解析。
 */
public class ApiResponse {
    /**
     * The names match the body's keys "code" and "msg". msg is exposed as getMessage.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }
}
