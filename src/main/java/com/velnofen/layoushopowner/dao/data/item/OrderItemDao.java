package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of an appointment order: item name, unit price and count.
 */
public class OrderItemDao implements Serializable {
    @SerializedName("count")
    public int count;
    @SerializedName("item_name")
    public String item_name;
    /**
     * Parsed as a double; any multiplication with count happens outside this class.
     */
    @SerializedName("item_price")
    public double item_price;
}
