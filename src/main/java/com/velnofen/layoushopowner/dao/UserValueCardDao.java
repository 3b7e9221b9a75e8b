/*
 * Envelope for value card sales, parsed from the response's data key into UserValueCardDataDao.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.UserValueCardDataDao;

public class UserValueCardDao extends BaseDao {
    @SerializedName("data")
    public UserValueCardDataDao data;
}
