/*
 * Declares no members, so it holds no defaults and has no behavior.
 */
package cn.brivovia.uikit.webview.init;

class WebViewDefaults {
}
