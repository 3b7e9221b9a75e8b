/*
 * Payload for value card sales; each valueCardList element becomes a ValueCardDao with nested card
 * and user objects.
 */
package com.velnofen.layoushopowner.dao.data;

import com.google.gson.annotations.SerializedName;
import com.velnofen.layoushopowner.dao.data.item.ValueCardDao;

import java.io.Serializable;
import java.util.List;

public class UserValueCardDataDao implements Serializable {
    @SerializedName("valueCardList")
    public List<ValueCardDao> valueCardList;
}
