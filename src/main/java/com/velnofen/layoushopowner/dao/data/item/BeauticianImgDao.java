/*
 * One gallery image of a beautician, with its path, remark, image id and the shopBeauticianId key.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeauticianImgDao implements Serializable {
    @SerializedName("imgPath")
    public String imgPath;
    @SerializedName("imgRemark")
    public String imgRemark;
    @SerializedName("itemImgId")
    public int itemImgId;
    @SerializedName("shopBeauticianId")
    public int shopBeauticianId;
}
