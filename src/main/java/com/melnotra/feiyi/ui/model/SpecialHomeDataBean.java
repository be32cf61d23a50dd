/*
 * Holds a home payload: a banner list of SpecialDetailItemBean, a classList of SpecialHomeItemBean
 * and a host string. Each is stored and returned by reference, unchanged, and is null until set.
 */
package com.melnotra.feiyi.ui.model;

import java.util.List;

public class SpecialHomeDataBean {

    private List<SpecialDetailItemBean> banner;
    private List<SpecialHomeItemBean> classList;
    private String host;

    public List<SpecialDetailItemBean> getBanner() {
        return banner;
    }

    public void setBanner(List<SpecialDetailItemBean> banner) {
        this.banner = banner;
    }

    public List<SpecialHomeItemBean> getClassList() {
        return classList;
    }

    public void setClassList(List<SpecialHomeItemBean> classList) {
        this.classList = classList;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
