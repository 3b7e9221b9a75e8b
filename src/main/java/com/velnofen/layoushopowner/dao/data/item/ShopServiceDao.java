/*
 * One service item offered by a shop, with name, title, price, intro, cover image, gallery and
 * yyCount, filled by Gson.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShopServiceDao implements Serializable {
    @SerializedName("itemTitle")
    public String itemTitle;
    @SerializedName("itemPrice")
    public double itemPrice;
    /**
     * Bound to the JSON key sShopItemImgs with its leading s, so that exact string must stay in
     * the annotation.
     */
    @SerializedName("sShopItemImgs")
    public List<ImageUploadDao> sShopItemImgs;
    @SerializedName("shopId")
    public int shopId;
    @SerializedName("serviceImg")
    public String serviceImg;
    @SerializedName("itemName")
    public String itemName;
    @SerializedName("shopServiceItemId")
    public int shopServiceItemId;
    /**
     * An int count that stays 0 when the key is absent.
     */
    @SerializedName("yyCount")
    public int yyCount;
    @SerializedName("itemIntro")
    public String itemIntro;
}
