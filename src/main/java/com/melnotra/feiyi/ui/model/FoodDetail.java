/*
 * Detail record that bundles text fields, a BaseModel restaurant list and an ImageModel picture
 * list.
 */
package com.melnotra.feiyi.ui.model;

import java.util.List;

public class FoodDetail {
    public String title;
    public String content;
    public String detailUrl;
    public List<BaseModel> restaurantList;
    public String favourType;
    public List<ImageModel> pictureList;
    public String imgNum;
}
