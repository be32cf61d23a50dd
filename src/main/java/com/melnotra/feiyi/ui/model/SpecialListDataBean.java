/*
 * Wraps one list of SpecialHomeItemBean. SerializedName pins its JSON key to "list", so renaming
 * the field keeps the binding.
 */
package com.melnotra.feiyi.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialListDataBean {

    @SerializedName("list")
    private List<SpecialHomeItemBean> list;

    public List<SpecialHomeItemBean> getList() {
        return list;
    }

    public void setList(List<SpecialHomeItemBean> list) {
        this.list = list;
    }
}
