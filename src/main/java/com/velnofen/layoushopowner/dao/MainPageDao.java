/*
 * Envelope for the main page reply, whose data bundles the count summary and the shop record.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.MainDataDao;

public class MainPageDao extends BaseDao {
    @SerializedName("data")
    public MainDataDao data;
}
