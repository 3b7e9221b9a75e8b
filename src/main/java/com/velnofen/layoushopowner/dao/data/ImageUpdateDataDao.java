/*
 * Data payload with the single imgUrl string from an image upload reply.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageUpdateDataDao implements Serializable{
    @SerializedName("imgUrl")
    public String imgUrl;
}
