package com.melnotra.feiyi.data;

/**
 * 接口通用返回：code 为 200 时 data 有效。
 */
public class CommonResponseBean<T> {
    /**
     * Only code 200 means data is usable, so check getCode before reading getData.
     */
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
