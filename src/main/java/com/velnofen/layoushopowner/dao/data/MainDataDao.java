/*
 * Main page payload pairing counter totals with the shop record; either stays null if its key is
 * missing from the response.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.CountMapDao;
import com.velnofen.layoushopowner.dao.data.item.ShopInfoDao;

import java.io.Serializable;

public class MainDataDao implements Serializable{

    @SerializedName("countMap")
    public CountMapDao countMap;
    @SerializedName("shopInfo")
    public ShopInfoDao shopInfo;
}
