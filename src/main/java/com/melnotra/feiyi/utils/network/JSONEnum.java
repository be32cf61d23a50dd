/*
 * Key names for reading fields out of server JSON replies; fields of an interface are implicitly
 * public static final.
 */
package com.melnotra.feiyi.utils.network;

/**
 * http请求返回数据一些key
 */

public interface JSONEnum {

    /**
     * The same name that ApiRequest reads from every reply before splitting array and object
     * results.
     */
    String DATA = "data";
    String CODE = "code";
    String MSG = "msg";
    String INDEX = "index";
    String SIZE = "size";
    String LIST = "list";
    String TYPE_LIST = "typeList";
    String COLLECTION_FLAG = "collectionFlag";
    String PRAISE_FLAG = "praiseFlag";
    String ID_TAG = "idTag";
    /**
     * CAPTCHA and ID_TAG repeat strings that AppHttpKey also defines.
     */
    String CAPTCHA = "captcha";
    String ACCESS_TOKEN = "accessToken";

    /*主页请求返回数据key*/
    String HOME_PAGE_ZJFY_LIST = "homepageZjfyList";  //推荐非遗集合
    String NEWS_DYNAMICS_LIST = "newsDynamicsList";  //新闻动态集合
    String PROJECTJP_LIST = "projectJpList";  // 非遗项目记忆
    String PICTURE_LIST = "pictureList";  //非遗传承
    String RESTAURANT_DETAIL = "restaurantDetail";
    String TONGUETIP_LIST = "tongueTipList";
    String TONGUETIP_DETAIL = "tongueTipDetail";
    String ACTIVITY_DETAIL = "activityDetail";
    String ACTIVITY_REPORT_LIST = "activityReportList";
    /**
     * Several values differ from their constant names, such as detailData, msgData, nextDetailBean
     * and preDetailBean, so search by value when matching a server field.
     */
    String ACTIVITYREPORT_DETAIL = "detailData";
    String VISITHERITAGE_DETAIL = "visitHeritageDetail";
    String FLICKEREXPLORE_LIST = "flickerExploreList";
    String INHERITORS_LIST = "inheritorsList";
    String MSG_LIST = "msgData";
    String MES_DATA = "mesData";
    String MUSIC_LIST = "musicList";
    String COLLECTION_DATA = "collectionData";
    String FLICKER_DETAIL = "flickerDetail";
    String FLICKER_DETAIL_NEXT = "nextDetailBean";
    String FLICKER_DETAIL_PRE = "preDetailBean";

    String CODE_PATH = "codePath";  //二维码拼接地址
    String FILE_TAG = "fileTag";  //回传上传照片
    String DETAIL_ID = "detailId";  //请求详情

}
