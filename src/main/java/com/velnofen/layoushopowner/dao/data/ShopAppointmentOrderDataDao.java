/*
 * Appointment order payload; orderList keeps the server's order, with one ShopAppointmentOrderItem
 * per JSON element.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.ShopAppointmentOrderItem;

import java.io.Serializable;
import java.util.List;

public class ShopAppointmentOrderDataDao implements Serializable {
    @SerializedName("orderList")
    public List<ShopAppointmentOrderItem> orderList;
}
