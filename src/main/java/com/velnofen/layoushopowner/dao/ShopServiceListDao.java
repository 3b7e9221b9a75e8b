/*
 * Envelope for a shop's service list, parsed from the response's data key into
 * ShopServiceListDataDao.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.ShopServiceListDataDao;

public class ShopServiceListDao extends BaseDao {
    @SerializedName("data")
    public ShopServiceListDataDao data;
}
