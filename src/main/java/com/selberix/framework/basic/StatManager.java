/*
 * Stat service that logs each stat at info level as the type, a space and the map's text; for
 * example, addStat("load", {ms=12}) logs "load {ms=12}".
 */
package com.selberix.framework.basic;

import android.util.Log;

import java.util.HashMap;

/**
 * Sink for the framework's performance stats; each stat is written to the log.
 */
public class StatManager {

    private static final String TAG = "StatManager";

    public void addStat(String type, HashMap<String, String> data) {
        Log.i(TAG, type + " " + data);
    }
}
