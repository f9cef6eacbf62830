/*
 * ApiTask.run calls at most one of the two methods, on its own thread.
 */
package cn.melbenex.sdk.api.callback;

/**
 * Result of an ApiTask; onFailed always gets a response carrying the error.
 */
public abstract class TaskResultCallback<T> {
    public abstract void onSuccess(T response);

    public abstract void onFailed(T response);
}
