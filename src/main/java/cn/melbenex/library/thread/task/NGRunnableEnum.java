package cn.melbenex.library.thread.task;

public enum NGRunnableEnum {

    UI, IO, NETWORK, IPC, OTHER;

    /**
     * Any other value, including null, maps to OTHER.
     */
    public static String toDisplayName(NGRunnableEnum ngre) {
        return ngre == UI ? "UI" : (ngre == IO ? "IO" : (ngre == NETWORK ? "NETWORK" : (ngre == IPC ? "IPC" : "OTHER")));
    }
}
