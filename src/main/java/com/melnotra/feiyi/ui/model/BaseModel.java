/*
 * Record of fourteen public string fields that PageListModel and FoodDetail hold in lists. A
 * hand-built toString prints most of them. Nothing here validates or converts any value.
 */
package com.melnotra.feiyi.ui.model;

public class BaseModel {
    public String address;
    public String applyTime;
    public String contactPhone;
    public String content;
    public String detailId;
    public String detailUrl;
    public String favourType;
    public String imgUrl;
    public String matchTime;
    public String name;
    public String offHours;
    public String phone;
    public String status;
    public String title;

    /**
     * Prints twelve fields in a brace-wrapped, single-quoted form and leaves out offHours and
     * phone. A null field still prints, as 'null' in quotes, so output such as name: 'null' means
     * the field was never set.
     */
    @Override
    public String toString() {
        return "{" +
                "name: '" + name + '\'' +
                ", title: '" + title + '\'' +
                ", status: '" + status + '\'' +
                ", imgUrl: '" + imgUrl + '\'' +
                ", address: '" + address + '\'' +
                ", content: '" + content + '\'' +
                ", detailId: '" + detailId + '\'' +
                ", detailUrl: '" + detailUrl + '\'' +
                ", applyTime: '" + applyTime + '\'' +
                ", matchTime: '" + matchTime + '\'' +
                ", favourType: '" + favourType + '\'' +
                ", contactPhone: '" + contactPhone + '\'' +
                '}';
    }
}
