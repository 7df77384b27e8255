/*
 * Maps the JSON codes "0", "1" and "3" to the three constants when Gson reads or writes this enum.
 */
package com.galnevan.library.data.bean;

import com.google.gson.annotations.SerializedName;

public enum StudySiteType {

    @SerializedName("0") 主中心,
    @SerializedName("1") 分中心,
    @SerializedName("3") CRO;
}
