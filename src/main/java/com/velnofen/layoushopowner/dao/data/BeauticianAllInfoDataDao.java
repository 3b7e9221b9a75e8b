/*
 * Data payload that nests the beautician object one level deeper, so the record sits at
 * data.beautician.beautician.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.BeauticianAllInfo;

import java.io.Serializable;

public class BeauticianAllInfoDataDao implements Serializable{
    @SerializedName("beautician")
    public BeauticianAllInfo beautician;
}
