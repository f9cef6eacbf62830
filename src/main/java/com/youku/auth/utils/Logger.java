/*
 * Writes Android log lines only while a global switch is on, and it is off by default. Each line's
 * tag joins a prefix, the simple name of the calling class, the process id and the thread id.
 * formatMessage starts each message with the caller's method name and adds the varargs as
 * key:value pairs. debug splits long messages into chunks of 2048 characters. The caller is found
 * by walking the current thread's stack past native, Thread and Logger frames.
 */
package com.youku.auth.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class Logger {

    // Log消息标签的头名称
    private static String tagPrefix = "Passport.";
    private static boolean debugFlag = false;
    private static HashMap<String, Integer> levels = new HashMap<String, Integer>();
    private static boolean environment;
    private static File logFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ut-analytics.txt");
    static {
        // Level letters mapped to numbers, from V at 5 (most verbose) down to L at 0.
        levels.put("V", 5);
        levels.put("D", 4);
        levels.put("I", 3);
        levels.put("W", 2);
        levels.put("E", 1);
        levels.put("L", 0);
        environment = false;
    }

    private static String formatPair(Object key, Object value) {
        // A null key or value prints as empty, e.g. ("id", null) gives "id:".
        return String.format("%s:%s", key == null ? "" : key, value == null ? "" : value);
    }

    private static String buildTag(String tagPrefix) {
        // Uses Analytics when the given prefix is null or empty.
        if(TextUtils.isEmpty(tagPrefix)) {
            tagPrefix = "Analytics";
        }
        StackTraceElement caller = findCallerElement();
        String callerClass = "";
        if (caller != null) {
            String fullClass = caller.getClassName();
            if (!TextUtils.isEmpty(fullClass)) {
                // Keeps the text after the last dot; a name with no dot is kept whole because
                // lastIndexOf returns -1.
                callerClass = fullClass.substring(fullClass.lastIndexOf('.') + 1);
            }
        }
        String callerPid = String.valueOf(android.os.Process.myPid());
        String callerThreadId = "" + Thread.currentThread().getId();
        // Example: prefix Passport., caller class Foo, pid 1234 and thread 2 give
        // Passport.Foo.1234.2.
        return tagPrefix + callerClass + "." + callerPid + "." + callerThreadId;
    }

    public static void warn(String msg, Throwable throwable, Object... args) {
        if (isEnvironment()) {
            Log.w(defaultTag(), formatMessage(msg, args), throwable);
        }
    }

    public static void debug(String msg, Object... args){
        boolean env = isEnvironment();
        try{
            if(env){
                String finalMsg = formatMessage(msg, args);
                if(!TextUtils.isEmpty(finalMsg) && finalMsg.length() > 2048){
                    // 超长消息按2048个字符分段输出
                    int strLength =  finalMsg.length();
                    int i = 0,j = 2048;
                    // Each pass prints characters i up to j, then moves j ahead by 2048, capped at
                    // the length, and stops when j cannot move. Example: 5000 characters print as
                    // 0-2048, 2048-4096 and 4096-5000.
                    while (true){
                        Log.d(defaultTag(), finalMsg.substring(i, j));
                        int next = (j + 2048) > strLength ? strLength : (j + 2048);
                        if(j == next){
                            break;
                        }
                        i = j;
                        j = next;
                    }
                }else {
                    Log.d(defaultTag(), finalMsg);
                }
            }
        }catch (Throwable e){
            // Any failure while formatting or logging is swallowed here, so debug never throws
            // into its caller.
            e.printStackTrace();
        }
    }

    /**
     * 设置环境
     * @param environment true 输出log，false 关闭log输出
     */
    public static void setEnvironment(boolean environment){
        // The change of switch is always logged at info level, even when logging is being turned
        // off.
        Log.i("Analytics", "set environment ="+environment);
        Logger.environment = environment;
    }

    public static boolean isEnvironment() {
        return environment;
    }

    private static String defaultTag() {
        return buildTag(tagPrefix);
    }

    public static void error(String msg, Throwable throwable, Object... args) {
        if (isEnvironment()) {
            Log.e(defaultTag(), formatMessage(msg, args), throwable);
        }
    }

    public static void error(String msg, Object... args) {
        if (isEnvironment()) {
            Log.e(defaultTag(), formatMessage(msg, args));
        }
    }

    private static StackTraceElement findCallerElement() {
        StackTraceElement[] stackElems = Thread.currentThread().getStackTrace();
        for (StackTraceElement elem : stackElems) {
            // Excluding Thread frames skips getStackTrace itself, and excluding Logger frames
            // skips the logging helpers, so the first frame left is the code that called Logger.
            boolean excluded = elem.isNativeMethod() ||
                    elem.getClassName().equals(Thread.class.getName()) ||
                    elem.getClassName().equals(Logger.class.getName());
            if (!excluded) {
                return elem;
            }
        }

        return null;
    }

    static String formatMessage(String msg, Object... args) {
        // Returns empty only when both are null; a null msg with args still gets the method
        // prefix.
        if (msg == null && args == null) {
            return "";
        }
        StringBuilder msgBuilder = new StringBuilder();
        StackTraceElement caller = findCallerElement();
        String method = caller != null ? caller.getMethodName() : "";
        msgBuilder.append(String.format("[%s]", method));
        if (msg != null) {
            msgBuilder.append(" ").append(msg);
        }
        if (args != null) {
            int len = args.length;
            int i = 0, j = i+1;
            // Args are taken in pairs, and an odd last one is added alone. Example: msg "load"
            // with args ("id", 7, "x") inside method foo gives "[foo] load,id:7,x".
            while (i < (len-1)) {
                msgBuilder.append(",");
                msgBuilder.append(formatPair(args[(i)], args[(j)]));
                i+=2;
                j = i+1;
            }
            if(i == len-1){
                msgBuilder.append(",");
                msgBuilder.append(args[i]);
            }
        }
        return msgBuilder.toString();
    }
}
