/*
 * Singleton that holds the host's application context, app id and result callback, all set by
 * init, which also prepares NetManager. requestAuth sends an auth-sign request through the network
 * layer, and unionTokenResult turns a code and message into a Result for the host callback. init
 * must run before either, since both read the fields it sets.
 */
package com.youku.auth;

import android.content.Context;

import com.youku.auth.adapter.AuthSignAdapter;
import com.youku.auth.callback.ICallback;
import com.youku.auth.data.AuthSign;
import com.youku.auth.net.NetManager;
import com.youku.auth.net.NetRequestBuilder;
import com.youku.auth.net.NetSettings;
import com.youku.auth.param.AuthSignParam;
import com.youku.auth.result.Result;
import com.youku.auth.result.TResult;

/**
 * Entry of the auth module. The host calls init once, then starts AuthActivity with the extras
 * "unit_id" and "from"; every exit of the activity hands one result to the host's callback.
 */
public class AuthManager {
    /**
     * Path of the auth-sign API on the passport server.
     */
    private static final String AUTH_SIGN_PATH = "/passport/auth/sign";

    private static AuthManager instance;

    private Context context;
    private String authAppId;
    private ICallback<Result> authCallback;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * authAppId is the id the client app knows this app by. The callback gets SUCCESS through
     * onSuccess and every other code through onFailure.
     */
    public void init(Context context, String authAppId, ICallback<Result> authCallback) {
        // The application context is kept instead of the passed one, so an activity handed in is
        // not retained.
        this.context = context.getApplicationContext();
        this.authAppId = authAppId;
        this.authCallback = authCallback;
        NetManager.getInstance().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public String getAuthAppId() {
        return authAppId;
    }

    /**
     * Asks the passport server for an auth sign. The callback runs on a network thread.
     */
    public void requestAuth(ICallback<TResult<AuthSign>> callback) {
        // The URL is the address the domain reads from its system property, followed by the sign
        // path.
        new NetRequestBuilder(context)
                .setParam(new AuthSignParam())
                .setAdapter(new AuthSignAdapter(callback))
                .setUrl(NetSettings.domain.getUrl() + AUTH_SIGN_PATH)
                .build()
                .send();
    }

    /**
     * Hands the outcome of one authorisation to the host.
     */
    public void unionTokenResult(int code, String msg) {
        Result result = new Result();
        result.setResultCode(code);
        result.setResultMsg(msg);
        // The host callback runs synchronously on the thread that calls unionTokenResult.
        if (code == Result.SUCCESS) {
            authCallback.onSuccess(result);
        } else {
            authCallback.onFailure(result);
        }
    }
}
