/*
 * Serializable detail whose identity rests on detailId alone. equals and hashCode both look only
 * at that field, so two instances with the same id count as one in sets and maps.
 */
package com.melnotra.feiyi.ui.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PhotoImgDetail implements Serializable {

    public String userName;
    public String detailId;
    public String type;
    public String favourType;
    public String praiseNum;
    public String headPhoto;
    public List<ImageModel> imgList;
    public String content;
    public VideoDetail videoData;



    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // A null or empty detailId makes equals return false for any argument, so two details
        // without an id never match each other.
        if (TextUtils.isEmpty(detailId)) {
            return false;
        }

        // instanceof also accepts subclasses, so a subclass with the same detailId compares equal.
        if (!(obj instanceof PhotoImgDetail)) {
            return false;
        }

        PhotoImgDetail other = (PhotoImgDetail) obj;
        return detailId.equals(other.detailId);
    }

    /**
     * Rests on detailId like equals, so equal details fall in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return detailId == null ? 0 : detailId.hashCode();
    }
}
