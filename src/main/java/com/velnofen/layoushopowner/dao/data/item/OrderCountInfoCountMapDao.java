package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Four integer counters read from the order count map, each defaulting to 0 when its key is
 * absent.
 */
public class OrderCountInfoCountMapDao implements Serializable {
    @SerializedName("allCount")
    public int allCount;

    @SerializedName("clCount")
    public int clCount;

    @SerializedName("wcCount")
    public int wcCount;

    @SerializedName("yyCount")
    public int yyCount;

}
