/*
 * Envelope for one shop service item, parsed from the response's data key into
 * ShopServiceInfoDataDao.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.ShopServiceInfoDataDao;

public class ShopServiceInfoDao extends BaseDao {
    @SerializedName("data")
    public ShopServiceInfoDataDao data;
}
