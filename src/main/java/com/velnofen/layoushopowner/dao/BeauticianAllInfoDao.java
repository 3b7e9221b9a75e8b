/*
 * Envelope for a single beautician's full record, with data parsed from the response's data key.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.BeauticianAllInfoDataDao;

public class BeauticianAllInfoDao extends BaseDao {
    @SerializedName("data")
    public BeauticianAllInfoDataDao data;
}
