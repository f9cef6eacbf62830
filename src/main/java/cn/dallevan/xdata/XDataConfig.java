/*
 * Gson-bound switch under the oldXDataEnabled key; JSON field open maps to enabled, which defaults
 * to true.
 */
package cn.dallevan.xdata;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("oldXDataEnabled")
public class XDataConfig {

    @Expose
    @SerializedName("open")
    boolean enabled = true;

    public boolean getEnabled(){
        return enabled;
    }
}
