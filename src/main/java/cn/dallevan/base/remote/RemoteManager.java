/*
 * Keeps one shared instance that RemoteObject consults on every call: the command-to-request-class
 * map built by init, the shared OkHttp client, the Reporter and the Config. init must run before
 * commands are sent, since an unregistered command has no request class. The server address is
 * looked up on each getHost call, so a system property set later takes effect without a new init.
 */
package cn.dallevan.base.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.dallevan.base.log.LogHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The remote call setup: which request class builds each command, where commands go, and the
 * HTTP client. The game server's address is the setting "cn.dallevan.serverUrl": a system
 * property of that name if set, else the app's meta-data of that name.
 */
public class RemoteManager {

    public static final String SERVER_URL_KEY = "cn.dallevan.serverUrl";

    private static final String TAG = "RemoteManager";
    private static final RemoteManager sInstance = new RemoteManager();

    private final Reporter reporter = new Reporter();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private Config config;
    /**
     * Keyed by the String value of each annotated constant. init and requestClass both hold this
     * object's lock, so a lookup never sees a map that is half built.
     */
    private final Map<String, Class<? extends RemoteRequest>> requestClasses = new HashMap<>();

    public static RemoteManager getInstance() {
        return sInstance;
    }

    /**
     * Reads the command names and their request classes from the config's RemoteObjName class.
     */
    public synchronized void init(Config config) {
        this.config = config;
        // Cleared first so that a second init replaces the earlier commands instead of merging
        // with them. A Config without remoteObjName leaves the map empty.
        requestClasses.clear();
        if (config.remoteObjName == null) {
            return;
        }
        for (Field field : config.remoteObjName.getDeclaredFields()) {
            RemoteRequestKey key = field.getAnnotation(RemoteRequestKey.class);
            if (key == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                // The annotated field is read statically and cast, so it must be a static String
                // constant; an instance field or another type throws out of init. When two fields
                // hold the same value, the class of the later one in getDeclaredFields order wins.
                requestClasses.put((String) field.get(null), key.clasz());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public Config getConfig() {
        return config;
    }

    synchronized Class<? extends RemoteRequest> requestClass(String cmd) {
        return requestClasses.get(cmd);
    }

    OkHttpClient client() {
        return client;
    }

    public Reporter reporter() {
        return reporter;
    }

    /**
     * The host provider's address for the command, or the server setting without one.
     */
    public String getHost(String cmd) {
        // config is read once into a local, so the null check and the call use the same Config
        // even if init runs meanwhile.
        Config c = config;
        if (c != null && c.hostProvider != null) {
            return c.hostProvider.getHost(cmd);
        }
        return getServerUrl();
    }

    /**
     * The "cn.dallevan.serverUrl" setting; null when it is not set.
     */
    public String getServerUrl() {
        String url = System.getProperty(SERVER_URL_KEY);
        // A property of length zero counts as unset and falls through to the meta-data value that
        // was read when the Config was built.
        if (url != null && url.length() > 0) {
            return url;
        }
        Config c = config;
        return c == null ? null : c.serverUrl;
    }

    /**
     * Logs how each call ended.
     */
    public static class Reporter {

        public void reportFailure(String requestId, int code, String msg) {
            LogHelper.w(TAG, "request " + requestId + " failed: (" + code + ")" + msg);
        }

        public void reportSuccess(String requestId) {
            LogHelper.d(TAG, "request " + requestId + " done");
        }
    }

    public static class Config {
        private Class<?> remoteObjName;
        private IHostProvider hostProvider;
        private boolean debug;
        private String serverUrl;

        public boolean isDebug() {
            return debug;
        }

        public static class Builder {
            /**
             * build returns this same object, so setters called after build still change a Config
             * that was already handed to init.
             */
            private final Config config = new Config();

            public Builder(Context context) {
                // The meta-data is read only once, here; a later change to it needs a new Builder.
                config.serverUrl = readMetaData(context, SERVER_URL_KEY);
            }

            public Builder setRemoteObjName(Class<?> remoteObjName) {
                config.remoteObjName = remoteObjName;
                return this;
            }

            public Builder setHostProvider(IHostProvider hostProvider) {
                config.hostProvider = hostProvider;
                return this;
            }

            public Builder setDebug(boolean debug) {
                config.debug = debug;
                return this;
            }

            public Config build() {
                return config;
            }

            private static String readMetaData(Context context, String key) {
                try {
                    // Any failure gives null, and so do a key that is absent from the meta-data
                    // and a value that is not a String.
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    return info.metaData == null ? null : info.metaData.getString(key);
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }
}
