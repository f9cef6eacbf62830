package com.wa.base.wa;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: Builds a query string from key-value params
 *
 */

public class QueryBuilder {
    private HashMap<String,String> params=new HashMap<>();
    private String suffix;
    private QueryBuilder(String suffix)
    {
        this.suffix=suffix;
    }
    public static QueryBuilder create(String pre)
    {
        return new QueryBuilder(pre);
    }
    public static QueryBuilder create()
    {
        return new QueryBuilder("");
    }
    /**
     * Get the build result
     * @return
     */
    String build()
    {
        StringBuilder builder=new StringBuilder();
        for(Map.Entry<String,String> entry:params.entrySet())
        {
            builder.append("`").append(entry.getKey()).append("=").append(entry.getValue());
        }
        if(builder.length()>0)
            builder.append("`");
        return builder.append(suffix).toString();
    }

    /**
     * Add simple params
     * @param u
     * @return
     */
    public QueryBuilder add(String u)
    {
        params.put("", u);
        return this;
    }

    /**
     * Add simple params
     * @param u
     * @return current query builder
     */
    public QueryBuilder add2(String u) {
        params.put("", u);
        return this;
    }

    /**
     * Add the data
     * @param key
     * @param u
     * @return Current param builder.
     */
    public QueryBuilder put(String key, String u) {
        params.put(key, u);
        return this;
    }
    public QueryBuilder putAll(HashMap<String,String> newParams)
    {
        params.putAll(newParams);
        return this;
    }

}
