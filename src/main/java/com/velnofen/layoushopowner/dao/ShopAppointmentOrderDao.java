/*
 * Envelope for appointment orders, whose data wraps the order list parsed from the response's data
 * key.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.ShopAppointmentOrderDataDao;

public class ShopAppointmentOrderDao extends BaseDao {
    @SerializedName("data")
    public ShopAppointmentOrderDataDao data;
}
