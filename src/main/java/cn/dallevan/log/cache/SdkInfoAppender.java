/*
 * Supplies the common fields that the aclog library adds to log entries. loadValues copies SDK
 * identifiers and versions from Persist and Prefs into a static map and rebuilds the key array
 * that appenderKeySets returns. getAppenderValue answers one key at a time, reading si and
 * accountId from Prefs on every call.
 */
package cn.dallevan.log.cache;

import cn.melbenex.library.aclog.IAcLogAppender;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.base.utils.pref.Prefs;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SdkInfoAppender implements IAcLogAppender {
    /**
     * Static, so every instance shares one snapshot. LinkedHashMap keeps insertion order, so the
     * keys follow the put order in loadValues.
     */
    private static final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Null until loadValues runs on this instance.
     */
    private String[] keys = null;


    private void buildKeys() {
        Set<String> keySets = values.keySet();
        this.keys = new String[keySets.size()];
        Iterator<String> iterator = keySets.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            this.keys[i] = iterator.next();
            i += 1;
        }
    }


    public void loadValues() {
        values.put("subchannelid", Persist.get("ft_sub_channel_id", "").toString());
        values.put("gameid", Persist.get("ft_game_id", 0).toString());
        values.put("channelid", String.valueOf(Persist.get("ft_channel_id", "")));
        values.put("ftVerName", Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
        values.put("gameVerName", Persist.get("ft_game_ver_name", ""));
        values.put("channelVerName", Persist.get("ft_channel_ver", ""));
        values.put("accountId", Prefs.OF_VER.get("cn.dallevan.pref.account_id", ""));
        buildKeys();
    }

    @Override
    public String[] appenderKeySets() {
        return keys;
    }

    @Override
    public String getAppenderValue(String key) {
        // Matching for si and accountId ignores case, but the map lookup is case-sensitive. A key
        // found in neither returns null.
        String value = null;
        if ("si".equalsIgnoreCase(key)) {
            value = Prefs.RESERVERD.get("cn.dallevan.pref.si", "");
        } else if ("accountId".equalsIgnoreCase(key)) {
            value = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        } else if (values.containsKey(key)) {
            value = values.get(key);
        }
        return value;
    }
}
