package cn.brivovia.uikit.webview.bridge;

/**
 * Marks a class whose public static methods are actions a page can call through JsBridge.
 */
public interface IBridge {
}
