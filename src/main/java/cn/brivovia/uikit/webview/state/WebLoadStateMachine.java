/*
 * Tracks one web view's page load as a state machine on the main looper, through init, creating,
 * loading, loaded and error. StateConstant message codes drive the transitions. Creating and
 * loading share LoadingTimeoutState, which on entry arms a 15000 ms timeout and a 6000 ms
 * completion check. States read the fields here to drive the container views and the listener.
 */
package cn.brivovia.uikit.webview.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.brivovia.library.designmode.statemachine.State;
import cn.brivovia.library.designmode.statemachine.StateMachine;
import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.uikit.webview.IWebView;

import java.lang.ref.WeakReference;

public class WebLoadStateMachine extends StateMachine implements StateConstant {

    static final Logger LOG = Logger.create(WebLoadStateMachine.class.getName());

    /**
     * Weak so the machine does not keep the view alive; the url and title getters fall back to an
     * empty string once the view is gone.
     */
    WeakReference<IWebView> viewRef;
    WebLoadListener listener;
    StateContainer container;

    //是否调用onProgressChanged(int newProgress)为 100
    boolean progressCompleted = false;
    //是否是重新加载页面
    boolean reloading;

    State initState = new InitState(this);
    State creatingState = new CreatingState(this);
    State loadingState = new LoadingState(this);
    State loadedState = new LoadedState(this);
    State errorState = new ErrorState(this);


    public WebLoadStateMachine(IWebView view) {
        super("web_view_ex_load_machine", Looper.getMainLooper());
        viewRef = new WeakReference<IWebView>(view);
        addState(initState);
        addState(creatingState);
        addState(loadingState);
        addState(loadedState);
        addState(errorState);
        // Every load starts at initState.
        setInitialState(initState);
    }

    public void setContainer(StateContainer container) {
        this.container = container;
    }

    protected void clearProgressCompleted() {
        progressCompleted = false;
    }

    protected String getOriginalUrl() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get().getOriginalURL();
        } else {
            return "";
        }
    }

    protected String getPageTitle() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get().getTitle();
        } else {
            return "";
        }
    }

    protected boolean isLoadingOrCreating() {
        return getCurrentState() == loadingState || getCurrentState() == creatingState;
    }

    public boolean isInInitState() {
        return getCurrentState() == initState;
    }

    protected boolean isInCreatingState() {
        return getCurrentState() == creatingState;
    }

    protected boolean isInLoadedState() {
        return getCurrentState() == loadedState;
    }

    public boolean isInErrorState() {
        return getCurrentState() == errorState;
    }

    class LoadingTimeoutState extends State {

        final WebLoadStateMachine stateMachine = WebLoadStateMachine.this;

        @Override
        public void enter() {
            // The completion flag is cleared for the new load first. The old timeout is removed
            // before a new one is sent, so only one is ever pending.
            clearProgressCompleted();
            if (listener != null)
                listener.onLoadStart(getOriginalUrl());
            removeMessages(LOADING_TIMEOUT);
            sendMessageDelayed(LOADING_TIMEOUT, MAX_LOADING_TIME);
            // This task is never cancelled; it relies on its own state check when it runs.
            new Handler(Looper.getMainLooper()).postDelayed(new LoadingCheckTask(this), LOADING_CHECK_TIME);
        }

        @Override
        public boolean processMessage(Message message) {
            boolean consume = false;
            // ON_PROGRESS_COMPLETED sets progressCompleted and consume, so the timeout is dropped
            // and the machine moves to loadedState. ON_RECV_ERROR or LOADING_TIMEOUT go to
            // errorState and skip the loaded step, since consume stays false. Unknown codes return
            // false.
            switch (message.what) {
                case ON_U3_T1:
                case ON_PROGRESS_COMPLETED:
                    progressCompleted = true;
                    consume = true;
                    break;
                case ON_U3_T2:
                case ON_RECV_H5_LOADED:
                    consume = true;
                    break;
                case ON_RECV_ERROR:
                case LOADING_TIMEOUT:
                    removeMessages(LOADING_TIMEOUT);
                    transitionTo(errorState);
                    break;
                default:
                    return consume;
            }
            if (consume) {
                removeMessages(LOADING_TIMEOUT);
                transitionTo(loadedState);
            }
            return true;
        }
    }

    public void sendTimeoutMessage() {
        // Drops the delayed timeout first, so the forced one is processed once now and the delayed
        // one never follows.
        removeMessages(WebLoadStateMachine.LOADING_TIMEOUT);
        sendMessage(WebLoadStateMachine.LOADING_TIMEOUT);
    }

    public void setReloading(boolean isReloading) {
        // While this is true, LoadingState keeps the current view instead of showing the loading
        // view; LoadedState resets it.
        this.reloading = isReloading;
    }

}
