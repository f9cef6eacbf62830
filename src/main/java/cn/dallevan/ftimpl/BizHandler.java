/*
 * Base for feature handlers. FTAdapter builds each subclass with the shared event publisher and a
 * Listener, then starts it, and the Listener receives the outcome as SDKParams.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;

/**
 * 处理某一特定功能的封装类，提供该功能的通用接口，以及对该功能的抽象。 <br>
 * 英文：business handler, BH.
 */
public abstract class BizHandler {
    protected IEventPublisher eventPublisher;

    protected abstract void start(Activity activity, SDKParams params);

    public Listener listener;

    /**
     * @param eventPublisher 事件发布者
     * @param listener       结果监听者
     */
    public BizHandler(IEventPublisher eventPublisher, Listener listener) {
        this.eventPublisher = eventPublisher;
        this.listener = listener;

        // The check runs after the fields are assigned, so a null publisher or listener throws
        // IllegalArgumentException and no handler is built.
        if (this.eventPublisher == null || this.listener == null) {
            throw new IllegalArgumentException("IEventPublisher & Listener cannot be null.");
        }
    }

    /**
     * 结果监听器
     */
    public interface Listener {
        void onSuccess(SDKParams sdkParams);

        void onFailed(SDKParams sdkParams);
    }
}
