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
    public static QueryBuilder create(String suffix)
    {
        return new QueryBuilder(suffix);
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
     * @param value
     * @return
     */
    public QueryBuilder add(String value)
    {
        params.put("", value);
        return this;
    }

    /**
     * Add simple params
     * @param value
     * @return current query builder
     */
    public QueryBuilder add2(String value) {
        params.put("", value);
        return this;
    }

    /**
     * Add the data
     * @param key
     * @param value
     * @return Current param builder.
     */
    public QueryBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }
    public QueryBuilder putAll(HashMap<String,String> newParams)
    {
        params.putAll(newParams);
        return this;
    }

}
