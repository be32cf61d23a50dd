/*
 * One page of server results: totalCount and totalPage plus ten typed lists, each with a getter
 * and setter. Accessors hand the same reference in and out, and lists never set stay null. The
 * class also defines a page-size constant and two direction constants, and it computes nothing
 * from its own fields.
 */
package com.melnotra.feiyi.ui.model;

import java.util.ArrayList;

/**
 * 翻页基础模型
 * <p>
 * 因为 翻页的json结果格式是固定的
 */
public class PageListModel {
    /**
     * Fixed page size. With totalCount 45 and pages of 20, a caller would expect totalPage 3, but
     * this class stores both totals as given and never derives one from the other.
     */
    public static final int MAX_PAGESIZE = 20;
    /**
     * Stays 0 until its setter runs, so 0 can mean either no results or not yet set.
     */
    private int totalCount;//  	符合查询条件的总条数
    private int totalPage;//  	符合查询条件的总页数

    /**
     * The picture and video lists both hold Exhibition items, which carry their own PIC or VIDEO
     * type code.
     */
    private ArrayList<Exhibition> pictureList;//非遗风采图
    private ArrayList<Exhibition> videoList;//非遗风采视频
    private ArrayList<Museum> visitHeritageList;//非遗传习所
    private ArrayList<Museum> trainingSchoolList;//培训学校

    private ArrayList<Campaign> activityList;
    private ArrayList<BaseModel> tongueTipList;
    private ArrayList<BaseModel> projectJpList;
    private ArrayList<BaseModel> inheritorsList;//传承人列表
    private ArrayList<Live> flickerExploreList;// 非遗风采
    private ArrayList<SpecialDetailItemBean> list;

    /**
     * Returns the stored reference, or null if never set.
     */
    public ArrayList<SpecialDetailItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<SpecialDetailItemBean> list) {
        this.list = list;
    }

    /**
     * Returned as stored; nothing here checks it against totalCount or MAX_PAGESIZE.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<Exhibition> getPictureList() {
        return pictureList;
    }

    public void setPictureList(ArrayList<Exhibition> pictureList) {
        this.pictureList = pictureList;
    }

    public ArrayList<Exhibition> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<Exhibition> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<Museum> getVisitHeritageList() {
        return visitHeritageList;
    }

    public void setVisitHeritageList(ArrayList<Museum> visitHeritageList) {
        this.visitHeritageList = visitHeritageList;
    }

    public ArrayList<Museum> getTrainingSchoolList() {
        return trainingSchoolList;
    }

    public void setTrainingSchoolList(ArrayList<Museum> trainingSchoolList) {
        this.trainingSchoolList = trainingSchoolList;
    }

    public ArrayList<Campaign> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<Campaign> activityList) {
        this.activityList = activityList;
    }

    public ArrayList<BaseModel> getTongueTipList() {
        return tongueTipList;
    }

    public void setTongueTipList(ArrayList<BaseModel> tongueTipList) {
        this.tongueTipList = tongueTipList;
    }

    public ArrayList<BaseModel> getProjectJpList() {
        return projectJpList;
    }

    public void setProjectJpList(ArrayList<BaseModel> projectJpList) {
        this.projectJpList = projectJpList;
    }

    public ArrayList<BaseModel> getInheritorsList() {
        return inheritorsList;
    }

    public void setInheritorsList(ArrayList<BaseModel> inheritorsList) {
        this.inheritorsList = inheritorsList;
    }

    public ArrayList<Live> getFlickerExploreList() {
        return flickerExploreList;
    }

    public void setFlickerExploreList(ArrayList<Live> flickerExploreList) {
        this.flickerExploreList = flickerExploreList;
    }

    /**
     * Plain int codes, UP 2 and DOWN 1, with no link to any field in this class.
     */
    public static final int UP = 2;
    public static final int DOWN = 1;
}
