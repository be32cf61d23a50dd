/*
 * Holds one category entry of ids, names and thumbnail paths. Its only logic is a getter that
 * falls back to fix_thumb_img when the app-specific list image is blank.
 */
package com.melnotra.feiyi.ui.model;

import anet.channel.util.StringUtils;

public class SpecialHomeItemBean {

    private String class_id;
    private String class_name;
    private String english_name;
    private String fix_thumb_img_list;
    private String fix_thumb_img;
    private String fix_app_thumb_img_list;

    /**
     * Chooses with StringUtils.isBlank. With fix_app_thumb_img_list null and fix_thumb_img
     * "a.jpg", it returns "a.jpg"; once the app value is set to "b.jpg", it returns "b.jpg".
     * fix_thumb_img_list plays no part in the fallback.
     */
    public String getFix_app_thumb_img_list() {

        if(StringUtils.isBlank(fix_app_thumb_img_list)){
            return fix_thumb_img;
        }
        return fix_app_thumb_img_list;
    }

    public void setFix_app_thumb_img_list(String fix_app_thumb_img_list) {
        this.fix_app_thumb_img_list = fix_app_thumb_img_list;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getFix_thumb_img() {
        return fix_thumb_img;
    }

    public void setFix_thumb_img(String fix_thumb_img) {
        this.fix_thumb_img = fix_thumb_img;
    }

    public String getFix_thumb_img_list() {
        return fix_thumb_img_list;
    }

    public void setFix_thumb_img_list(String fix_thumb_img_list) {
        this.fix_thumb_img_list = fix_thumb_img_list;
    }
}
