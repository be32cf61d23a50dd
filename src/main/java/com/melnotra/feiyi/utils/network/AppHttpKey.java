/*
 * Form field names used when building requests, plus one list page-size value.
 */
package com.melnotra.feiyi.utils.network;

/**
 * http请求的一些key
 */

public class AppHttpKey {

    /*部分共用的key*/
    //  登录
    public static final String LOGIN_UID = "uid";   //用户id
    public static final String LOGIN_TYPE = "loginType"; //登录类型
    public static final String UNION_ID = "unionid";  //关联id
    public static final String MOBILE = "mobile";
    public static final String CODE = "code";
    public static final String TYPE = "type";
    public static final String UUID = "uuid";
    /**
     * A value, not a field name: the default list length, held as text. It and the fields below
     * are not final, so an assignment anywhere changes them for every caller.
     */
    public static String LIST_COUNT = "20";

    /*其他key*/
    public static String PAGE_SIZE = "pageSize";
    public static String PAGENO = "pageNo";      //页码
    public static String LOGIN_NAME = "loginName";
    public static String PASS_WORD = "password";
    public static String EMAIL = "email";
    public static String CAPTCHA = "captcha";
    /**
     * Holds the same string as TYPE.
     */
    public static String APP_TYPE = "type";
    public static String OLD_PASSWORD = "oldPassword";
    /**
     * Holds the same string as PASS_WORD, so either constant names the same form field.
     */
    public static String PASSWORD = "password";
    public static String CONTACT = "contact";
    public static String DATA = "data";  //列表返回数据
    public static String ID_TAG = "idTag";   //传递id
    public static String TITLE = "title";
    public static String CONTENT = "content";
    public static String RESOURCE_TYPE = "resourceType";   //列表选中分类的id
    public static String FILE_TAG = "fileTag";
    public static String DETAIL_ID = "detailId";
    public static String FAVOUR_TYPE = "favourType";
    public static String LOCATION = "location";
    public static String OPERATE_TYPE = "operateType";

}
