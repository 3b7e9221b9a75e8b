/*
 * Data payload holding beauticianList; it stays null if the key is absent and is empty when the
 * server sends an empty array.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.BeauticianInfoDao;

import java.io.Serializable;
import java.util.List;

public class BeauticianInfoListDataDao implements Serializable {
    @SerializedName("beauticianList")
    public List<BeauticianInfoDao> beauticianList;
}
