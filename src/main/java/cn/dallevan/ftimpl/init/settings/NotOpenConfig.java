/*
 * Holds a notOpen flag read by Gson. secondaryNotOpen shares the serialized name, but its @Expose
 * turns off both serialization and deserialization.
 */
package cn.dallevan.ftimpl.init.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotOpenConfig {
    @Expose
    @SerializedName("notOpen")
    int primaryNotOpen;

    @Expose(serialize = false, deserialize = false)
    @SerializedName("notOpen")
    int secondaryNotOpen;

}
