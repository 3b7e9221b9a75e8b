/*
 * Order count payload, a single countMap object whose integer counters are parsed into
 * OrderCountInfoCountMapDao.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.OrderCountInfoCountMapDao;

import java.io.Serializable;

public class OrderCountInfoDataDao implements Serializable{

    @SerializedName("countMap")
    public OrderCountInfoCountMapDao countMap;

}
