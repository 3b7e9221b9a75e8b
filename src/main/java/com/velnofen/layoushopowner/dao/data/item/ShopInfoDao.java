/*
 * Shop record that arrives inside MainDataDao and can be stored in AppConfig.shopInfo for use
 * elsewhere in the app.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShopInfoDao implements Serializable{

    @SerializedName("shopState")
    public int shopState;
    @SerializedName("city")
    public String city;
    @SerializedName("area")
    public String area;
    @SerializedName("shopIntro")
    public String shopIntro;
    @SerializedName("shopName")
    public String shopName;
    @SerializedName("province")
    public String province;
    @SerializedName("shopTitleArea")
    public String shopTitleArea;
    /**
     * Opening hours are plain strings with no parsing or range check in this class.
     */
    @SerializedName("shopHoursBegin")
    public String shopHoursBegin;
    @SerializedName("shopHoursEnd")
    public String shopHoursEnd;
    /**
     * Shop images reuse ImageUploadDao, whose shopServiceItemId stays 0 when these entries leave
     * it out.
     */
    @SerializedName("shopImgList")
    public List<ImageUploadDao> shopImgList;
    @SerializedName("shopId")
    public int shopId;
    @SerializedName("shopTitle")
    public String shopTitle;
    @SerializedName("address")
    public String address;
    @SerializedName("userLevel")
    public int userLevel;
    @SerializedName("phone")
    public String phone;
    /**
     * shopImg is a single image path string, separate from the shopImgList gallery.
     */
    @SerializedName("shopImg")
    public String shopImg;
}
