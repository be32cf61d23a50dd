package com.melnotra.feiyi.data;

/**
 * 接口通用返回：code 为 200 时 data 有效，msg 为提示信息。
 */
public class CommonResponseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
