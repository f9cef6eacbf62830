/*
 * Upload payload serialised by the Expose-only Gson, so each of the three fields is written under
 * its SerializedName key.
 */
package cn.melbenex.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The upload body: records gzipped and Base64-encoded, their count and the data type.
 */
public class LogDataStructure {
    @Expose
    @SerializedName("data")
    public String data;
    @Expose
    @SerializedName("count")
    public int count;
    @Expose
    @SerializedName("type")
    public int type;
}
