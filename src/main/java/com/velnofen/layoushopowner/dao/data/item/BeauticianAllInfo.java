/*
 * Beautician record split in two parts: profile fields in beautician and gallery images in
 * beauticianImgList, each parsed from its own key.
 */
package com.velnofen.layoushopowner.dao.data.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BeauticianAllInfo implements Serializable {
    @SerializedName("beautician")
    public BeauticianAllItem beautician;
    @SerializedName("beauticianImgList")
    public List<BeauticianImgDao> beauticianImgList;
}
