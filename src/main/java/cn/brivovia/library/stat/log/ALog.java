/*
 * A Logger subclass with a getInstance factory; each call returns a new instance tagged with the
 * last segment of the name.
 */
package cn.brivovia.library.stat.log;

/**
 * Logger 的另一个入口
 */
public class ALog extends Logger {

    protected ALog(String name) {
        super(name);
    }

    public static ALog getInstance(String name) {
        return new ALog(name);
    }
}
