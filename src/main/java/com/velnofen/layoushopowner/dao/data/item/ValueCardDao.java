/*
 * One value card sale, with sale fields flat here and the card definition and buyer nested as
 * objects.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValueCardDao implements Serializable {
    /**
     * The same cardId key also appears inside cardValue, and this class does not keep the two in
     * step.
     */
    @SerializedName("cardId")
    public int cardId;
    @SerializedName("saleTime")
    public String saleTime;
    @SerializedName("cardCode")
    public String cardCode;
    @SerializedName("cardValue")
    public CardValueDao cardValue;
    /**
     * Reuses LoginUserDao, so buyer fields such as userId arrive as strings here while the outer
     * userId is an int.
     */
    @SerializedName("userInfo")
    public LoginUserDao userInfo;
    @SerializedName("userId")
    public int userId;
    @SerializedName("orderCode")
    public String orderCode;
    @SerializedName("saleId")
    public int saleId;
    @SerializedName("payStatus")
    public int payStatus;
    /**
     * Sale price is a double independent of cardValue.cardPrice, and both are kept exactly as
     * sent.
     */
    @SerializedName("salePrice")
    public double salePrice;
    @SerializedName("shopId")
    public int shopId;
    @SerializedName("status")
    public int status;
}
