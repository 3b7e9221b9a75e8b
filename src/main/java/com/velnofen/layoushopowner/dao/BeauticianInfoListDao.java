/*
 * Envelope whose data holds a list of beautician summaries, parsed from the response's data key.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.BeauticianInfoListDataDao;

public class BeauticianInfoListDao extends BaseDao {
    @SerializedName("data")
    public BeauticianInfoListDataDao data;
}
