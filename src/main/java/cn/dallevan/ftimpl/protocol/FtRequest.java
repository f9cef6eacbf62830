/*
 * Builds the HTTP request for one SDK command. getBody serializes and encrypts the request source
 * once through the shared CryptoHelper and records the resulting EncryptSpec. getURL then adds the
 * command path and query parameters, taking the df value from that spec. Both results are cached
 * per instance.
 */
package cn.dallevan.ftimpl.protocol;

import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteRequest;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.crypto.CryptoHelper;
import cn.dallevan.ftimpl.protocol.host.DefaultHostProvider;
import cn.dallevan.ftimpl.protocol.host.HostProvider;

public class FtRequest implements RemoteRequest {

    private static CryptoHelper encoder = new CryptoHelper();
    private static HostProvider hostProvider = new DefaultHostProvider();

    @Override
    public void init(SDKParams params) {
    }

    private String cachedUrl;

    @Override
    public final String getURL(String cmdName) {
        // Once built, the URL is returned for every later call on this instance, whatever cmdName
        // is passed; a null or empty host result is not cached.
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        }

        String url = resolveHost(cmdName);
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        // Must run before the query is built, because encryptSpec is only set while the body is
        // built and the df parameter reads its mode.
        getBody();
        HttpUrl rawUrl = HttpUrl.parse(url);
        if(rawUrl == null) {
            Check.debugCheck(false, "HostProvider.getHost return invalid host:"+url);
            return null;
        }

        HttpUrl.Builder urlBuilder = rawUrl.newBuilder();
        // For example, command "account.login" is appended as a path segment, followed by ver=1.0,
        // the encryption mode, the stored SDK version and os=android.
        urlBuilder.addPathSegment(cmdName)
                .addQueryParameter("ver", "1.0")
                .addQueryParameter("df", encryptSpec.getMode().toString())
                .addQueryParameter("cver", Prefs.OF_VER.get("cn.dallevan.pref.cver", ""))
                .addQueryParameter("os", "android");

        cachedUrl = urlBuilder.build().toString();
        LogHelper.d("Url:" + cachedUrl);
        return cachedUrl;
    }

    protected String resolveHost(String cmd) {
        return hostProvider.getHost(cmd);
    }

    /**
     * Subclasses may override this to supply the object BodyBuilder encodes; by default the
     * request itself is encoded.
     */
    protected Object getRequestSource() {
        return this;
    }

    private RequestBody body;

    @Override
    public final RequestBody getBody() {
        if (body == null) {
            BodyBuilder builder = new BodyBuilder()
                    .setSource(getRequestSource());
            body = builder.build(encoder);
            encryptSpec = builder.getEncryptSpec();
            Check.debugCheck(body != null && encryptSpec != null);
        }
        return body;
    }

    private EncryptSpec encryptSpec;

    @Override
    public EncryptSpec getEncryptSpec() {
        return encryptSpec;
    }

}
