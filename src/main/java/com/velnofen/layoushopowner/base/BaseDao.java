/*
 * Common envelope fields that Gson reads from every server response; each subclass adds its own
 * data field beside them.
 */
package com.velnofen.layoushopowner.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseDao implements Serializable {
    @SerializedName("result")
    public int result; //请求结果
    @SerializedName("desc")
    public String desc; //结果描述

    /**
     * Only result equal to 1 counts as success, so a missing result key, left at 0, reads as
     * failure.
     */
    public boolean IsOK(){
        return result == 1;
    }
}
