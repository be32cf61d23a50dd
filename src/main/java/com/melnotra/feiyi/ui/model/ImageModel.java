/*
 * Serializable record of twenty-two public fields. It is the element type of every list in
 * MainBean and PlayMainBean and of the image lists in FoodDetail, Live, PhotoImgDetail and
 * ExhibitionDetail. Live and PhotoImgDetail are themselves Serializable, so this class must stay
 * Serializable for them to serialize. Its toString prints most of the fields.
 */
package com.melnotra.feiyi.ui.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field then stops previously serialized instances from being read back.
 */
public class ImageModel implements Serializable{
    /**
     * {"address":"地址","applyTime":"报名时间","content":"内容","detailId":"id","contactPhone":"活动电话","favourType":"否","imgUrl":"图片","matchTime":"比赛时间","title":"标题"
     * ,"type":"0"}
     */
    public String address;
    public String applyTime;
    public String favourType;
    public String matchTime;
    public String status;
    public String contactPhone;//"联系电话"
    public String detailId;//"非遗项目id"
    public String imgUrl;//"图片"
    public String title;//"标题"
    public String detailUrl;//"h5访问地址"
    /**
     * The category id is held as text, so compare it with equals rather than parsing it.
     */
    public String type;//"展览展示馆分类id 1传承人名录 2国家级非遗体验 3非遗传习所 4非遗专家 5省级"
    public String content;//展览介绍
    public String describe;//非遗项目介绍
    public String name;//省:河北省  市:石家庄市  县:晋州市
    public String imgPath;//imgPath
    public String intro;//intro
    public String contact;//contact
    public String orders;//orders
    /**
     * The count is text, so arithmetic needs a parse first, and Integer.parseInt throws on a
     * non-numeric or null value.
     */
    public String praiseNum;
    public String nehType;

    public String regionOrUnit;//归属 （申报单位或别人地区）
    //祥情介绍界面 是否点击过赞
    public boolean isPraise;

    /**
     * Prints eighteen fields and leaves out orders, nehType, regionOrUnit and isPraise. Nulls
     * appear as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "imgPath:'" + imgPath + '\'' +
                ", intro:'" + intro + '\'' +
                ", contact:'" + contact + '\'' +
                ", praiseNum:'" + praiseNum + '\'' +
                ", name:'" + name + '\'' +
                ", type:'" + type + '\'' +
                ", title:'" + title + '\'' +
                ", status:'" + status + '\'' +
                ", imgUrl:'" + imgUrl + '\'' +
                ", address:'" + address + '\'' +
                ", content:'" + content + '\'' +
                ", detailId:'" + detailId + '\'' +
                ", describe:'" + describe + '\'' +
                ", detailUrl:'" + detailUrl + '\'' +
                ", applyTime:'" + applyTime + '\'' +
                ", matchTime:'" + matchTime + '\'' +
                ", favourType:'" + favourType + '\'' +
                ", contactPhone:'" + contactPhone + '\'' +
                '}';
    }
}
