/*
 * Category tags for PriorityRunnable, turned into report labels by toLabel.
 */
package cn.brivovia.library.thread.task;

public enum NGRunnableEnum {
    // 与UI线程关联的
    UI,
    // 所有IO相关
    IO,
    // 所有网络相关
    NETWORK,
    // 所有远程调用，如binder, aidl等
    IPC,
    // 所有不能分类的
    OTHER;

    /**
     * Any value that matches none of the checks, including null, yields OTHER.
     */
    public static String toLabel(NGRunnableEnum category) {
        if (category == UI) {
            return "UI";
        } else if (category == IO) {
            return "IO";
        } else if (category == NETWORK) {
            return "NETWORK";
        } else if (category == IPC) {
            return "IPC";
        } else {
            return "OTHER";
        }
    }
}
