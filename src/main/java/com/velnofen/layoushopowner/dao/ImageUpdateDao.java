/*
 * Envelope for an image upload reply, whose data carries the resulting image URL string.
 */
package com.velnofen.layoushopowner.dao;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.data.ImageUpdateDataDao;

public class ImageUpdateDao extends BaseDao {
    @SerializedName("data")
    public ImageUpdateDataDao data;
}
