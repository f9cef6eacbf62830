package com.wa.base.wa;

import com.wa.base.wa.cache.CacheWriter;
import com.wa.base.wa.cache.ParamCache;

import java.util.HashMap;

public class ReportBuilder {
    private ParamCache cache = new ParamCache();

    public static ReportBuilder create()
    {
        return new ReportBuilder();
    }

    public ParamCache getCache()
    {
        return cache;
    }
    public ReportBuilder put7(String value)
    {
        return put6("", value);
    }
    /**
     * Cache value for report.
     *
     * @param value
     * @return Current Report Builder
     */
    @Deprecated
    public ReportBuilder put2(String value) {
        return put6("", value);
    }

    /**
     * Cache value for report.
     *
     * @param value data to be reported.
     * @return Current Report Builder
     */
    public ReportBuilder put3(String value) {
        return put6("", value);
    }

    /**
     * Cache value for report.
     *
     * @param value
     * @return Current Report Builder
     * @deprecated
     */
    @Deprecated
    public ReportBuilder put4(String value) {
        return put6("", value);
    }

    /**
     * Cache value for report.
     *
     * @param value
     * @return Current Report Builder
     */
    public ReportBuilder put5(String value) {
        return put6("", value);
    }

    /**
     * Cache value for report.
     * @param key The key to identify the param.
     * @param value The param value.
     * @return Current Report Builder
     */
    public ReportBuilder put6(String key, String value) {
        if (key!=null)
            cache.getParams().put(key, value);
        return this;
    }

    /**
     * Cache all given params for report.
     *
     * @param datas The params to cache.
     * @return Current Report Builder
     */
    public ReportBuilder putAll2(HashMap<String, String> datas) {
        if (datas!=null)
            cache.getParams().putAll(datas);
        return this;
    }

    /**
     * Cache value for report.
     *
     * @param value The param value to report.
     * @param remove Passed on to the cache.
     * @return Current Report Builder
     */
    public ReportBuilder putLong(long value, boolean remove) {
        return putLong("", value, 1, remove);
    }

    /***
     * Cache the value 1 for report.
     *
     * @return Current Report Builder
     */
    public ReportBuilder putNow() {
        return putLong(1L, false);
    }

    /**
     * Cache value for report.
     *
     * @param value
     * @return Current Report Builder
     * @see #putLong(long, boolean)
     */
    @Deprecated
    public ReportBuilder putLong(long value) {
        return putLong2("", value);
    }

    /**
     * Cache the String value.
     *
     * @param key The key to identify the param.
     * @param value The param value.
     * @return Current Report Builder
     */
    public ReportBuilder putString(String key, String value) {
        if (key!=null) {
            cache.setCached(true);
            CacheWriter.putString(cache.getTypedParams(), key, value);
        }
        return this;
    }

    /**
     * Cache the String value.
     *
     * @param value
     * @return Current Report Builder
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putString2(String key, String value) {
        return putString(key, value);
    }

    /**
     * Cache the String map.
     *
     * @param datas
     * @return Current Report Builder
     */
    public ReportBuilder putAllStrings(HashMap<String, String> datas) {
        if (datas!=null)
            CacheWriter.putStrings(cache.getTypedParams(), datas);
        return this;
    }

    /**
     * Cache the String map.
     *
     * @param datas
     * @return Current Report Builder
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putAllStrings2(HashMap<String, String> datas) {
        return putAllStrings(datas);
    }

    /**
     * Cache the double value.
     *
     * @param key
     * @param value
     */
    public ReportBuilder putDouble(String key, double value) {
        if (key!=null) {
            cache.setCached(true);
            CacheWriter.putDouble(cache.getTypedParams(), key, value);
        }
        return this;
    }

    /**
     * Cache the double value.
     *
     * @param key
     * @param value
     * @return Current Report Builder
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putDouble2(String key, double value) {
        return putDouble(key, value);
    }

    /**
     * Cache the double map.
     *
     * @param datas
     * @return Current Report Builder
     */
    public ReportBuilder putAllDoubles(HashMap<String, Double> datas) {
        if (datas!=null)
            CacheWriter.putDoubles(cache.getTypedParams(), datas);
        return this;
    }

    /**
     * Cache the double map.
     *
     * @param datas
     * @return Current Report Builder
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putAllDoubles2(HashMap<String, Double> datas) {
        return putAllDoubles(datas);
    }

    /**
     * Cache value for report.
     *
     * @param key The key to identify the param.
     * @param value The param value to report.
     * @param type Indicate the value type.
     * @param remove Passed on to the cache.
     * @return Current Report Builder
     */
    public ReportBuilder putLong(String key, long value, int type, boolean remove) {
        if (key!=null) {
            cache.setCached(true);
            CacheWriter.putLong(cache.getTypedParams(), key, value, type, remove);
        }
        return this;
    }

    /**
     * Cache value for report.
     *
     * @param key The key to identify the param.
     * @param value The param value to report.
     * @return Current Report Builder
     */
    public ReportBuilder putLong(String key, long value) {
        return putLong(key, value, 1, false);
    }

    /**
     * Cache value for report.
     *
     * @param value
     * @param key The key to identify the param.
     * @return Current Report Builder
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putLong2(String key, long value) {
        return putLong(key, value);
    }

    /**
     * Cache the long map.
     *
     * @param datas
     * @param remove Unused.
     * @return Current Report Builder
     */
    public ReportBuilder putAllLongs(HashMap<String, Long> datas, boolean remove) {
        if (datas!=null)
            CacheWriter.putLongs(cache.getTypedParams(), datas);
        return this;
    }

    /**
     * Cache the long map.
     *
     * @param datas
     * @return Current Report Builder
     */
    public ReportBuilder putAllLongs(HashMap<String, Long> datas) {
        return putAllLongs(datas, false);
    }

    /**
     * Cache the long map.
     *
     * @param datas
     * @return
     * @see #putAllLongs(HashMap, boolean)
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putAllLongs2(HashMap<String, Long> datas) {
        return putAllLongs(datas);
    }

    /**
     * Cache the long value.
     *
     * @param key
     * @param value
     * @return Current Report Builder
     */
    public ReportBuilder putLong3(String key, long value) {
        if (key!=null) {
            cache.setCached(true);
            CacheWriter.putRawLong(cache.getTypedParams(), key, value);
        }
        return this;
    }

    /**
     * Cache the long value.
     *
     * @param value
     * @param key
     * @return Current Report Builder
     * @see #putLong3(String, long)
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putLong4(String key, long value) {
        return putLong3(key, value);
    }

    /**
     * Cache the long map.
     *
     * @param datas
     * @return Current Report Builder
     */
    public ReportBuilder putAllLongs3(HashMap<String, Long> datas) {
        if (datas!=null)
            CacheWriter.putRawLongs(cache.getTypedParams(), datas);
        return this;
    }

    /**
     * Cache the long map.
     *
     * @param datas
     * @return Current Report Builder
     * @see #putAllLongs3(HashMap)
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putAllLongs4(HashMap<String, Long> datas) {
        return putAllLongs3(datas);
    }

    /**
     * Cache the long value.
     *
     * @param key
     * @param value
     * @return Current Report Builder
     */
    public ReportBuilder putLong5(String key, long value) {
        if (key!=null) {
            cache.setCached(true);
            CacheWriter.putExtraLong(cache.getTypedParams(), key, value);
        }
        return this;
    }

    /**
     * Cache the long value.
     *
     * @param value
     * @param key
     * @return Current Report Builder
     * @see #putLong5(String, long)
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putLong6(String key, long value) {
        return putLong5(key, value);
    }

    /**
     * Cache the long map.
     *
     * @param datas
     * @return Current Report Builder
     */
    public ReportBuilder putAllLongs5(HashMap<String, Long> datas) {
        if (datas!=null)
            CacheWriter.putExtraLongs(cache.getTypedParams(), datas);
        return this;
    }

    /**
     * Cache the long map.
     *
     * @param datas
     * @return Current Report Builder
     * @see #putAllLongs5(HashMap)
     * @deprecated
     */
    @Deprecated
    public ReportBuilder putAllLongs6(HashMap<String, Long> datas) {
        return putAllLongs5(datas);
    }

    /**
     * @return The cached state of the underlying cache.
     */
    public boolean isCached() {
        return cache.isCached();
    }
}
