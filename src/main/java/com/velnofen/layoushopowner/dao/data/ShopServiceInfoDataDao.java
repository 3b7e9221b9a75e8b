/*
 * Payload for a single service, read from the shopServiceItem key rather than a list key.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.ShopServiceDao;

import java.io.Serializable;

public class ShopServiceInfoDataDao implements Serializable {
    @SerializedName("shopServiceItem")
    public ShopServiceDao shopServiceItem;
}
