/*
 * Plain public holder for one failed page load, with a toString that lists every field.
 */
package cn.brivovia.uikit.webview.state;

/**
 * 页面加载失败的信息
 */
public class LoadFailInfo {
    public String errorMessage;
    public String errorUrl;
    public String errorCode;
    public boolean isNetAvailable;
    public boolean isLocalRender;

    /**
     * Argument order differs from field order: code, message and url come first, then
     * isLocalRender before isNetAvailable. Swapping the two booleans still compiles.
     */
    public LoadFailInfo(String erroCode, String errorMessge, String errorUrl, boolean isLocalRender, boolean isNetAvailable) {
        this.errorMessage = errorMessge;
        this.errorUrl = errorUrl;
        this.errorCode = erroCode;
        this.isNetAvailable = isNetAvailable;
        this.isLocalRender = isLocalRender;
    }

    @Override
    public String toString() {
        return "LoadFailInfo{" +
                "errorMessage='" + errorMessage + '\'' +
                ", errorUrl='" + errorUrl + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", isNetAvailable=" + isNetAvailable +
                ", isLocalRender=" + isLocalRender +
                '}';
    }
}
