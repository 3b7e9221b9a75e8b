/*
 * One appointment order as listed for the shop, combining customer, beautician, shop, items and
 * payment fields in a flat object parsed by Gson.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShopAppointmentOrderItem implements Serializable {
    @SerializedName("appointmentName")
    public String appointmentName;
    @SerializedName("appointmentState")
    public int appointmentState;
    @SerializedName("appointmentDate")
    public String appointmentDate;
    /**
     * An integer id, while beauticianName further down carries the display name.
     */
    @SerializedName("appointBeautician")
    public int appointBeautician;
    @SerializedName("userSex")
    public int userSex;
    @SerializedName("shopId")
    public int shopId;
    @SerializedName("appointmentSex")
    public int appointmentSex;
    @SerializedName("userName")
    public String userName;
    @SerializedName("userLevel")
    public int userLevel;
    /**
     * Reason strings stay null whenever the server leaves them out.
     */
    @SerializedName("refuseReason")
    public String refuseReason;
    /**
     * Nested item lines; null when the key is absent, so callers must check before iterating.
     */
    @SerializedName("orderItemList")
    public List<OrderItemDao> orderItemList;
    /**
     * The sum and payAmount are separate doubles taken as sent, and nothing here checks them
     * against orderItemList.
     */
    @SerializedName("orderSum")
    public double orderSum;
    @SerializedName("shopName")
    public String shopName;
    @SerializedName("appointmentOrderId")
    public int appointmentOrderId;
    @SerializedName("appointmentTime")
    public String appointmentTime;
    @SerializedName("cancelReason")
    public String cancelReason;
    @SerializedName("canPay")
    public int canPay;
    @SerializedName("payAmount")
    public double payAmount;
    @SerializedName("orderCode")
    public String orderCode;
    @SerializedName("beauticianName")
    public String beauticianName;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("remark")
    public String remark;
    /**
     * Bound to the JSON key spelled payStaut, so the annotation string must keep that exact
     * spelling or Gson will leave the field at 0.
     */
    @SerializedName("payStaut")
    public int payStaut;
    /**
     * Numeric here, while LoginUserDao holds userId as a String, and userPoints is likewise an int
     * here but a String there.
     */
    @SerializedName("userId")
    public int userId;
    @SerializedName("userPoints")
    public int userPoints;
    @SerializedName("headImg")
    public String headImg;
    @SerializedName("shopImg")
    public String shopImg;
    @SerializedName("userMobile")
    public String userMobile;
}
