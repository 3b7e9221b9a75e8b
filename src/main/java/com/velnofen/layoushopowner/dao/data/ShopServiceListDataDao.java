/*
 * Payload for a service list; each element of shopServiceList becomes one ShopServiceDao, and the
 * list is null if the key is absent.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.ShopServiceDao;

import java.io.Serializable;
import java.util.List;

public class ShopServiceListDataDao implements Serializable {
    @SerializedName("shopServiceList")
    public List<ShopServiceDao> shopServiceList;
}
