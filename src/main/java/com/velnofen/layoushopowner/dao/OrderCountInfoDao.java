/*
 * Envelope for order counters, whose data wraps a count map parsed from the data key.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.OrderCountInfoDataDao;

public class OrderCountInfoDao extends BaseDao {
    @SerializedName("data")
    public OrderCountInfoDataDao data;
}
