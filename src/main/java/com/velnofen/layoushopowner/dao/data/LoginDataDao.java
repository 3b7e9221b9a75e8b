/*
 * Data payload whose loginUser object is parsed into a LoginUserDao from the loginUser key.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.LoginUserDao;

import java.io.Serializable;

public class LoginDataDao implements Serializable{
    @SerializedName("loginUser")
    public LoginUserDao loginUser;
}
