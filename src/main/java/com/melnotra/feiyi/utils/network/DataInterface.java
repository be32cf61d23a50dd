/*
 * Server endpoints in three forms. Constants built on IP_HOST are full URLs under the versioned
 * base. Bare paths, such as those under exhibitionHall/ or personal/, carry no host and must be
 * joined or sent as commands by the caller. REQUEST_IP and UPLOAD_FILE_IP are fixed addresses that
 * ApiRequest uses for signed command calls and file uploads.
 */
package com.melnotra.feiyi.utils.network;

/**
 * 网络请求接口
 */
public class DataInterface {

    /**
     * Read once when the class loads, with the default used when the property is absent. Setting
     * the property later does not change IP or any constant built from it.
     */
    public static final String IP = System.getProperty("feiyi.server", "https://app.service.example");   //服务器地址 (system property feiyi.server points runs and tests at the stub server)
    /**
     * Ends with a slash, so the constants below append paths without a leading one, for example
     * MAIN_DATA is IP + /v1/ + index.
     */
    public static final String IP_HOST = IP + "/v1/";   //服务器地址


    /**
     * Does not depend on IP or the feiyi.server property; ApiRequest.getParams(ip, command, data)
     * always posts here.
     */
    public static final String REQUEST_IP = "http://203.0.113.10:9009/api/OperateDo"; // 接口基础地址
    private static final String VERSON = "/v1";
    /**
     * Starts with a slash and has no host prefix, so the caller must supply one.
     */
    public static final String APP_INFO = "/relfile/json/constants.json";
    public static final String MAIN_DATA = IP_HOST + "index";//首页信息
    public static final String MAIN_PLAY_DATA = IP_HOST + "indexYwfy/getIndexYwfyDataList";
    public static final String PHOTO_MAIN = IP_HOST + "getHomepageFyxcList";
    public static final String EXHIBITIONHALL_DETAIL = "exhibitionHall/getDetail";//展馆详情
    public static final String EXTRACTINFORMATION_DETAIL = "extractInformation/getDetail";//非遗资讯 详情
    public static final String FOOD_LIST = "tongueTip/getList";//美味舌尖
    public static final String FEIYI_TYPE_LIST = "extractInformation/getSelectCondition";//非遗资讯 分类
    public static final String INHERITORS_TITLE_LIST = "inheritorsClassic/getSelectCondition";//传承人 分类
    public static final String PROJECT_TITLE_LIST = "project/getSelectCondition";//项目展示 分类
    public static final String VISIT_HERITAGE_CONDITION_LIST = "visitHeritage/getSelectCondition";//悦读非遗查询条件列表
    public static final String RESTAURANT_DETAIL = "restaurant/getDetail";//美味舌尖 详情
    public static final String FOOD_DETAIL = "tongueTip/getDetail";//美味舌尖 详情
    public static final String INTOINTANGIBLE_LIST = "intoIntangible/getList";//走进非遗
    public static final String ACTIVITY_DETAIL = "activity/getDetail";//活动 详情
    public static final String VISITHERITAGE_DETAIL = "visitHeritage/getDetail";//悦读非遗详情
    public static final String FLICKEREXPLORE_DETAIL = "flickerExplore/getDetail";//闪动非遗详情
    public static final String EDIT_MOBILE = "personal/editMobile";//修改手机号
    public static final String EDIT_EMAIL = "personal/editemail";//修改邮箱号
    public static final String GET_AGREEMENT = "personal/agreement";//非遗派协议
    /*闪动非遗*/
    public static final String FLICKER_LIST = "personalFlicker/getFlicker";//个人中心-我的闪动
    public static final String DELETE_FLICKER = "personalFlicker/deleteFlicker";//个人删除非遗派闪动信息
    public static final String SEND_PUB_SDFY = "flickerExplore/pubSdfy";/*个人发布闪动非遗消息*/

    /**
     * A full URL, unlike the nearby flickerExplore constants, which are bare paths.
     */
    public static final String LIVE_LIST = IP_HOST + "flickerExplore/getList";//非遗直播

    /*消息*/
    public static final String MY_MSG_LIST = "personalMsg/getMyMessage";//个人中心-我的消息列表
    public static final String SEND_MESSAGE = "personalMsg/pubMessage";//个人中心-给非遗派留言
    public static final String MESSAGE_INFO = "personalMsg/getMessageInfo";//获取消息信息
    public static final String DELETE_MSG = "personalMsg/deleteMsg";//删除消息
    /*我的收藏*/
    public static final String MY_COLLECGTION_TYPE_LIST = "personalCollect/getMyCollection";//个人中心-我的收藏列表
    public static final String MY_COLLECGTION_TITLE_TYPE = "personalCollect/getSelectCollection";//个人中心-我的收藏类型列表
    public static final String APP_COLLECTION = "favour/collection";  /*收藏*/
    public static final String APP_PRAISE = "favour/praise";  /*点赞*/
    public static final String ISPRAAND_COLL = "favour/ispraandcoll";  /*是否收藏点赞*/
    public static final String DELETE_COLLECTION = "personalCollect/deleteCollection";
    /*我的资料*/
    public static final String MYDATA_INFO = "personal/getUserInfo";//获取用户信息
    public static final String MYDATA_EDIT = "personal/updateUserInfo";//修改用户信息
    public static final String UPDATE_USER_PWD = "personal/updateUserPwd";//我的账户：修改密码
    /*活动列表*/
    public static final String ACTIVITY_LIST = IP_HOST + "activity/getList";
    public static final String NEWS_LIST = "extractInformation/getList";//非遗资讯
    public static final String PROJECT_LIST = "project/getList";//项目展示
    public static final String SEMINAR_LIST = IP_HOST + "trainingSchool/getList";
    /**
     * These special/ endpoints end in .shtml under the same versioned base.
     */
    public static final String SPECIAL_HOME = IP_HOST + "special/index.shtml";
    public static final String SPECIAL_LIST = IP_HOST + "special/getClassList.shtml";
    public static final String SPECIAL_ATTR_LIST = IP_HOST + "special/attrList.shtml";
    public static final String SPECIAL_CON_LIST = IP_HOST + "special/con_list.shtml";
    public static final String SPECIAL_DETAIL = IP_HOST + "special/detail.shtml";
    public static final String PERSON_LIST = "inheritorsClassic/getList";//网红传承人典范
    public static final String MUSIC_LIST = "inheritorsClassic/getMusicList";
    /**
     * A single bare segment with no slash, like most login-group names below.
     */
    public static final String CANCELLATION = "cancel";
    public static final String MUSEUM_LIST = IP_HOST + "visitHeritage/getList";
    public static final String PERFECTINFO = "perfectinfo";//注册后提交剩余信息
    public static final String VISIT_PIC_LIST = IP_HOST + "exhibitionHall/getList";
    /*上传接口*/
    public static final String SEND_FILE_IMG = "upload";  // POST IMG
    public static final String SEND_FILE_VIDEO = "upload/media";  // POST VIDEO
    /**
     * Used by ApiRequest.getFileParams as the multipart upload target; it is separate from the
     * bare SEND_FILE_IMG and SEND_FILE_VIDEO paths.
     */
    public static final String UPLOAD_FILE_IP = "http://203.0.113.10:9009/File/FileDo";  // 文件上传地址
    public static final String MTS_TRANSCODE = "mts/transcode";
    public static final String STS_TOKEN = "sts/token";
    /*登录注册*/
    public static final String REGISTER = IP_HOST + "register"; //注册
    /**
     * ApiRequest.login passes this value to getParams(url, ps) as its URL.
     */
    public static final String LOGIN = "login";
    public static final String FORGET_PWD = "forgetPwd";
    public static final String CAPTCHA = "getcaptcha";
    public static final String SEND_SMS = "sendsms";
    public static final String SEND_EMAIL = "sendemail";
    public static final String IMPROVE = "improve";
    public static final String THIRD_LOGIN = "thirdlogin";


}
