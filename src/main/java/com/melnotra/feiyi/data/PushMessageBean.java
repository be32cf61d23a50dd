package com.melnotra.feiyi.data;

/**
 * Generic push payload; the caller supplies the concrete type of data when deserializing.
 */
public class PushMessageBean<T> {
    public String title;//用于通知栏显示
    public String content;//同title
    public String type;//用来区分不同跳转
    public T data;//跳转所需对象,不设置反序列化类型
}
