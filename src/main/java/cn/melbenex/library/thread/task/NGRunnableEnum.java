/*
 * Tags the kind of work an NGRunnable does and supplies its display name.
 */
package cn.melbenex.library.thread.task;

public enum NGRunnableEnum {

    UI, IO, NETWORK, IPC, OTHER;

    public static String toDisplayName(NGRunnableEnum threadType) {
        // Returns the constant's name; null falls through to OTHER.
        return threadType == UI ? "UI" : (threadType == IO ? "IO" : (threadType == NETWORK ? "NETWORK" : (threadType == IPC ? "IPC" : "OTHER")));
    }
}
