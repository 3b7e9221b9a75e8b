/*
 * Profile fields for one beautician; Gson fills each field from the key named in its annotation,
 * so the Java names can change freely while the annotation strings must keep matching the server.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeauticianAllItem implements Serializable {
    @SerializedName("beauticianAge")
    public int beauticianAge;
    @SerializedName("beauticianImg")
    public String beauticianImg;
    @SerializedName("beauticianIntro")
    public String beauticianIntro;
    @SerializedName("beauticianName")
    public String beauticianName;
    @SerializedName("beauticianSex")
    public int beauticianSex;
    @SerializedName("goodItem")
    public String goodItem;
    /**
     * Integer keys left out of the response stay at 0 here, which callers cannot tell apart from a
     * real zero.
     */
    @SerializedName("shopBeauticianId")
    public int shopBeauticianId;
    @SerializedName("shopId")
    public int shopId;
}
