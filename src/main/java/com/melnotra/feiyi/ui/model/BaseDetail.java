package com.melnotra.feiyi.ui.model;

import java.util.List;

/**
 * 展览展示: 非遗传习所 非遗体验 非遗专家 国家级传承人名录
 * 公共字段
 */
public class BaseDetail {
    public List<ImageModel> pictureList;//轮播图列表
    /**
     * This flag, isPraise and praiseNum are strings, not booleans or numbers, so callers compare
     * text.
     */
    public String isCollection;//是否收藏
    public String type;//分类
    public String title;//标题
    public String content;//简介
    public String describe;//介绍
    public String isPraise;//是否点赞
    public String praiseNum;//点赞数
    public String detailUrl;//h5地址
    public String mapUrl;//地图定位信息
    public String address;//地址
    public String contactPhone;//联系电话
    /**
     * Kept alongside contactPhone; nothing here picks one over the other.
     */
    public String phone;
    public String ticket;//门票
    public String openTime;//开放时间
    public String floorSpace;//占地面积
    public String imgNum;//图片个数
}
