/*
 * Callback that receives either a typed result or an error code with its cause.
 */
package cn.brivovia.uikit.browser;

public interface ActionCallback<D> {

    public void onSuccess(D data);

    public void onFailure(int errorCode, Throwable throwable);

}
