/*
 * Describes which items one configuration rule covers. Each instance carries its own include,
 * exclude, tag and event lists plus a done flag. The white list, black list, aggregation-time
 * setting and extra list are static and shared by every instance. configure sets those shared
 * values for all instances at once, while the instance setters chain and store their arrays as
 * given. isEmpty lets callers skip an instance that has nothing to match or has been marked done,
 * and copy builds an independent instance with fresh arrays.
 */
package com.wa.base.wa.config;

import com.wa.base.wa.WaEntry;

public class ConfigPatterns implements Cloneable {

    /**
     * The static lists stay null until configure is called.
     */
    private static String[] whiteList = null;
    private static String[] blackList = null;
    /**
     * Defaults to END until configure replaces it; configure stores whatever it is given, null
     * included.
     */
    private static WaEntry.AggTmCfg aggTmCfg = WaEntry.AggTmCfg.END;
    private static String[] extraList = null;
    private String[] includes;
    private String[] excludes;
    private String[] tags;
    private String[] events;
    /**
     * Once markDone sets it, nothing on this instance clears it, and copy does not carry it over.
     */
    private boolean done;

    {
        done = false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public static void configure(String[] whiteList, String[] blackList, WaEntry.AggTmCfg aggTmCfg,
                                 String[] extraList) {
        ConfigPatterns.whiteList = whiteList;
        ConfigPatterns.blackList = blackList;
        ConfigPatterns.aggTmCfg = aggTmCfg;
        // Null and zero-length extra lists are both stored as null, so getExtraList returns either
        // null or a non-empty array.
        if (extraList == null || extraList.length == 0) {
            ConfigPatterns.extraList = null;
        } else {
            ConfigPatterns.extraList = extraList;
        }
    }

    public boolean isEmpty() {
        // An array counts as empty when it is null or has length zero, so both setIncludes() with
        // no arguments and setIncludes((String[]) null) leave includes empty.
        return done || ((includes == null || includes.length == 0) && (excludes == null || excludes.length == 0) && (tags == null || tags.length == 0) && (events == null || events.length == 0));
    }

    public void markDone() {
        done = true;
    }

    public static String[] getWhiteList() {
        return whiteList;
    }

    public static String[] getBlackList() {
        return blackList;
    }

    public static WaEntry.AggTmCfg getAggTmCfg() {
        return aggTmCfg;
    }

    public static String[] getExtraList() {
        return extraList;
    }

    public String[] getIncludes() {
        return includes;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up here; copy is what
     * detaches one.
     */
    public ConfigPatterns setIncludes(String... includes) {
        this.includes = includes;
        return this;
    }

    public String[] getExcludes() {
        return excludes;
    }

    public ConfigPatterns setExcludes(String... excludes) {
        this.excludes = excludes;
        return this;
    }

    public String[] getTags() {
        return tags;
    }

    public ConfigPatterns setTags(String... tags) {
        this.tags = tags;
        return this;
    }

    public String[] getEvents() {
        return events;
    }

    public ConfigPatterns setEvents(String... events) {
        this.events = events;
        return this;
    }

    /**
     * Each non-null list goes into a new array of the same length and null lists stay null. done
     * is left false, so copying a done instance gives one that isEmpty may report as non-empty.
     */
    public ConfigPatterns copy() {
        ConfigPatterns patterns = new ConfigPatterns();

        if (this.includes != null) {
            patterns.includes = new String[this.includes.length];
            System.arraycopy(this.includes, 0, patterns.includes, 0, this.includes.length);
        }

        if (this.excludes != null) {
            patterns.excludes = new String[this.excludes.length];
            System.arraycopy(this.excludes, 0, patterns.excludes, 0, this.excludes.length);
        }

        if (this.tags != null) {
            patterns.tags = new String[this.tags.length];
            System.arraycopy(this.tags, 0, patterns.tags, 0, this.tags.length);
        }

        if (this.events != null) {
            patterns.events = new String[this.events.length];
            System.arraycopy(this.events, 0, patterns.events, 0, this.events.length);
        }

        return patterns;
    }

}
