/*
 * Counters shown on the main page; each int stays 0 when its key is missing.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountMapDao implements Serializable {

    @SerializedName("discountCouponCount")
    public int discountCouponCount;

    @SerializedName("cardCount")
    public int cardCount;

    @SerializedName("orderCount")
    public int orderCount;
}
