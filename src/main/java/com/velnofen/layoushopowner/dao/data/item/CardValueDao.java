/*
 * Definition of a value card as nested inside ValueCardDao, carrying name, intro, price and
 * validity window.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardValueDao implements Serializable {
    @SerializedName("cardId")
    public int cardId;
    @SerializedName("cardIntro")
    public String cardIntro;
    @SerializedName("cardName")
    public String cardName;
    /**
     * Parsed as a double, so prices are binary floating point and may not sum exactly.
     */
    @SerializedName("cardPrice")
    public double cardPrice;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("createUserId")
    public int createUserId;
    @SerializedName("shopId")
    public int shopId;
    /**
     * Validity bounds and creation time arrive as strings and are kept unparsed here.
     */
    @SerializedName("validityBegin")
    public String validityBegin;
    @SerializedName("validityEnd")
    public String validityEnd;
}
