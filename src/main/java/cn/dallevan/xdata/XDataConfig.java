package cn.dallevan.xdata;

import cn.dallevan.base.config.ConfigObj;
import cn.dallevan.base.gson.annotations.Expose;
import cn.dallevan.base.gson.annotations.SerializedName;

@ConfigObj("oldXDataEnabled")
public class XDataConfig {

    /**
     * Reporting is on by default unless the config's "open" field turns it off.
     */
    @Expose
    @SerializedName("open")
    boolean enabled = true;

    public boolean getEnabled(){
        return enabled;
    }
}
