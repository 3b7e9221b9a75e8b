/*
 * Short beautician entry used in list replies: image, name and shopBeauticianId only.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeauticianInfoDao implements Serializable {
    @SerializedName("beauticianImg")
    public String beauticianImg;
    @SerializedName("beauticianName")
    public String beauticianName;
    @SerializedName("shopBeauticianId")
    public int shopBeauticianId;
}
