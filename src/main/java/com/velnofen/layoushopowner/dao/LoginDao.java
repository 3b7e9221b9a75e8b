/*
 * Envelope for a login reply, whose data carries the logged-in user as parsed by Gson.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.LoginDataDao;

public class LoginDao extends BaseDao {
    @SerializedName("data")
    public LoginDataDao data;
}
