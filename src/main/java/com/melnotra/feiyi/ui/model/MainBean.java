/*
 * Holds seven private ImageModel lists, each with a getter and setter, plus a toString that prints
 * all seven. Getters and setters pass the same list reference in and out, with no copy and no null
 * check. A list whose setter never ran stays null, so callers must check before iterating.
 */
package com.melnotra.feiyi.ui.model;

import java.util.ArrayList;

public class MainBean {

    /**
     * 首页-轮播置顶（3） : homepageLbtList
     * 首页-非遗推荐（4）（checkbox）: homepageFyttList
     * 首页-文旅推荐（5）（checkbox）: homepageWntjList
     * 首页-风采创新（6）（checkbox）: homepageFycrList
     * 首页-非遗剧场（7）（checkbox）: homepageFyjcList
     * 首页-数字非遗（8）（checkbox）: homepageSdfyList
     * 首页-非遗新书（9）（checkbox）: homepageFyxcList
     */
    private ArrayList<ImageModel> homepageLbtList;
    /**
     * Like the other list fields, it starts null and is filled only through its setter.
     */
    private ArrayList<ImageModel> homepageFyttList;
    private ArrayList<ImageModel> homepageWntjList;
    private ArrayList<ImageModel> homepageFycrList;
    private ArrayList<ImageModel> homepageFyjcList;
    private ArrayList<ImageModel> homepageSdfyList;
    private ArrayList<ImageModel> homepageFyxcList;

    /**
     * Returns the stored reference, so a caller that adds to or clears the list changes this bean;
     * it returns null if the list was never set.
     */
    public ArrayList<ImageModel> getHomepageLbtList() {
        return homepageLbtList;
    }

    /**
     * Stores the caller's list as is. Passing null clears it, and later edits by the caller show
     * through here.
     */
    public void setHomepageLbtList(ArrayList<ImageModel> homepageLbtList) {
        this.homepageLbtList = homepageLbtList;
    }

    public ArrayList<ImageModel> getHomepageFyttList() {
        return homepageFyttList;
    }

    public void setHomepageFyttList(ArrayList<ImageModel> homepageFyttList) {
        this.homepageFyttList = homepageFyttList;
    }

    public ArrayList<ImageModel> getHomepageWntjList() {
        return homepageWntjList;
    }

    public void setHomepageWntjList(ArrayList<ImageModel> homepageWntjList) {
        this.homepageWntjList = homepageWntjList;
    }

    public ArrayList<ImageModel> getHomepageFycrList() {
        return homepageFycrList;
    }

    public void setHomepageFycrList(ArrayList<ImageModel> homepageFycrList) {
        this.homepageFycrList = homepageFycrList;
    }

    public ArrayList<ImageModel> getHomepageFyjcList() {
        return homepageFyjcList;
    }

    public void setHomepageFyjcList(ArrayList<ImageModel> homepageFyjcList) {
        this.homepageFyjcList = homepageFyjcList;
    }

    public ArrayList<ImageModel> getHomepageSdfyList() {
        return homepageSdfyList;
    }

    public void setHomepageSdfyList(ArrayList<ImageModel> homepageSdfyList) {
        this.homepageSdfyList = homepageSdfyList;
    }

    /**
     * Follows the same plain reference get and set pattern as the other six list pairs.
     */
    public ArrayList<ImageModel> getHomepageFyxcList() {
        return homepageFyxcList;
    }

    public void setHomepageFyxcList(ArrayList<ImageModel> homepageFyxcList) {
        this.homepageFyxcList = homepageFyxcList;
    }

    /**
     * Each list prints through ArrayList.toString, which calls ImageModel.toString per element, so
     * output grows with list size. An unset list prints as null, for example homepageLbtList=null.
     */
    @Override
    public String toString() {
        return "MainBean{" +
                "homepageLbtList=" + homepageLbtList +
                ", homepageFyttList=" + homepageFyttList +
                ", homepageWntjList=" + homepageWntjList +
                ", homepageFycrList=" + homepageFycrList +
                ", homepageFyjcList=" + homepageFyjcList +
                ", homepageSdfyList=" + homepageSdfyList +
                ", homepageFyxcList=" + homepageFyxcList +
                '}';
    }
}
