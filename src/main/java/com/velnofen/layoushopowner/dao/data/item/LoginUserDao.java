/*
 * Logged-in user as returned under loginUser, also stored in AppConfig.loginUser and reused as
 * ValueCardDao.userInfo for card buyers.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginUserDao implements Serializable {

    @SerializedName("userId")
    public String userId;
    @SerializedName("sex")
    public int sex;
    @SerializedName("shopId")
    public int shopId;
    @SerializedName("shopManager")
    public String shopManager;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("registrationTime")
    public String registrationTime;
    @SerializedName("loginPassword")
    public String loginPassword;
    @SerializedName("userState")
    public String userState;
    @SerializedName("userLevel")
    public String userLevel;
    @SerializedName("cityLocation")
    public String cityLocation;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("userCode")
    public String userCode;
    @SerializedName("headImg")
    public String headImg;
    @SerializedName("userPoints")
    public String userPoints;
    /**
     * Held in memory with the rest of the object once it is assigned to AppConfig.loginUser.
     */
    @SerializedName("token")
    public String token;
}
