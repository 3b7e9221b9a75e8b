/*
 * Image entry reused by ShopInfoDao and ShopServiceDao lists, holding path, id, remark and owning
 * shop and service ids.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageUploadDao implements Serializable{
    @SerializedName("imgPath")
    public String imgPath;
    @SerializedName("itemImgId")
    public int itemImgId;
    @SerializedName("imgRemark")
    public String imgRemark;
    @SerializedName("shopId")
    public int shopId;
    /**
     * Shop images and service images share this class, so this key may be absent, and then it
     * stays 0.
     */
    @SerializedName("shopServiceItemId")
    public int shopServiceItemId;
}
