/*
 * Holds five private ImageModel lists with getters and setters that pass plain references, plus a
 * toString that prints all five.
 */
package com.melnotra.feiyi.ui.model;

import java.util.ArrayList;

public class PlayMainBean {

    /**
     1. 趣味推荐（6） : ywfyhomepageTfcxsList
     2. 首页-推荐展示（4） : ywfyhomepageSjfyList
     3. 首页-交参活动（5） : ywfyhomepageJchdList
     4. 通非榜（7） : ywfyhomepageTffygList
     5. 首页-今日闪图（3）: ywfyhomepageLbtList
     */
    private ArrayList<ImageModel> ywfyhomepageTfcxsList;
    private ArrayList<ImageModel> ywfyhomepageSjfyList;
    private ArrayList<ImageModel> ywfyhomepageJchdList;
    private ArrayList<ImageModel> ywfyhomepageTffygList;
    private ArrayList<ImageModel> ywfyhomepageLbtList;

    /**
     * Returns the stored reference, which stays null until its setter runs, so check before
     * iterating.
     */
    public ArrayList<ImageModel> getYwfyhomepageTfcxsList() {
        return ywfyhomepageTfcxsList;
    }

    /**
     * Keeps the caller's list without copying it, so later changes made by the caller show here
     * too.
     */
    public void setYwfyhomepageTfcxsList(ArrayList<ImageModel> ywfyhomepageTfcxsList) {
        this.ywfyhomepageTfcxsList = ywfyhomepageTfcxsList;
    }

    public ArrayList<ImageModel> getYwfyhomepageSjfyList() {
        return ywfyhomepageSjfyList;
    }

    public void setYwfyhomepageSjfyList(ArrayList<ImageModel> ywfyhomepageSjfyList) {
        this.ywfyhomepageSjfyList = ywfyhomepageSjfyList;
    }

    public ArrayList<ImageModel> getYwfyhomepageJchdList() {
        return ywfyhomepageJchdList;
    }

    public void setYwfyhomepageJchdList(ArrayList<ImageModel> ywfyhomepageJchdList) {
        this.ywfyhomepageJchdList = ywfyhomepageJchdList;
    }

    public ArrayList<ImageModel> getYwfyhomepageTffygList() {
        return ywfyhomepageTffygList;
    }

    public void setYwfyhomepageTffygList(ArrayList<ImageModel> ywfyhomepageTffygList) {
        this.ywfyhomepageTffygList = ywfyhomepageTffygList;
    }

    /**
     * Same reference get and set pattern as the other four list pairs.
     */
    public ArrayList<ImageModel> getYwfyhomepageLbtList() {
        return ywfyhomepageLbtList;
    }

    public void setYwfyhomepageLbtList(ArrayList<ImageModel> ywfyhomepageLbtList) {
        this.ywfyhomepageLbtList = ywfyhomepageLbtList;
    }

    /**
     * Prints the lists in field order through ArrayList.toString, so each element uses
     * ImageModel.toString and an unset list shows as null.
     */
    @Override
    public String toString() {
        return "PlayMainBean{" +
                "ywfyhomepageTfcxsList=" + ywfyhomepageTfcxsList +
                ", ywfyhomepageSjfyList=" + ywfyhomepageSjfyList +
                ", ywfyhomepageJchdList=" + ywfyhomepageJchdList +
                ", ywfyhomepageTffygList=" + ywfyhomepageTffygList +
                ", ywfyhomepageLbtList=" + ywfyhomepageLbtList +
                '}';
    }
}
